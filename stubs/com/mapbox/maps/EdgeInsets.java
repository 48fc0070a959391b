/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

public class EdgeInsets {
    public final double top, left, bottom, right;
    public EdgeInsets(double top, double left, double bottom, double right) {
        this.top = top; this.left = left; this.bottom = bottom; this.right = right;
    }
}
