/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public class CameraState {
    private final Point center;
    private final EdgeInsets padding;
    private final double zoom, bearing, pitch;
    public CameraState(Point center, EdgeInsets padding, double zoom, double bearing, double pitch) {
        this.center = center; this.padding = padding; this.zoom = zoom; this.bearing = bearing; this.pitch = pitch;
    }
    public Point getCenter() { return center; }
    public EdgeInsets getPadding() { return padding; }
    public double getZoom() { return zoom; }
    public double getBearing() { return bearing; }
    public double getPitch() { return pitch; }
}
