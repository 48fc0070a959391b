/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

public class ScreenCoordinate {
    public final double x, y;
    public ScreenCoordinate(double x, double y) { this.x = x; this.y = y; }
}
