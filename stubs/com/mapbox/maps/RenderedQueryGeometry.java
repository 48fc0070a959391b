/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

public class RenderedQueryGeometry {
    public final ScreenCoordinate screenCoordinate;
    public RenderedQueryGeometry(ScreenCoordinate screenCoordinate) { this.screenCoordinate = screenCoordinate; }
}
