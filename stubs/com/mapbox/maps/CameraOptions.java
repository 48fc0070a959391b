/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public class CameraOptions {
    private Point center;
    private EdgeInsets padding;
    private Double zoom, bearing, pitch;
    public Point getCenter() { return center; }
    public EdgeInsets getPadding() { return padding; }
    public Double getZoom() { return zoom; }
    public Double getBearing() { return bearing; }
    public Double getPitch() { return pitch; }
    public Builder toBuilder() {
        return new Builder().center(center).padding(padding).zoom(zoom).bearing(bearing).pitch(pitch);
    }

    public static class Builder {
        private final CameraOptions options = new CameraOptions();
        public Builder center(Point center) { options.center = center; return this; }
        public Builder padding(EdgeInsets padding) { options.padding = padding; return this; }
        public Builder zoom(Double zoom) { options.zoom = zoom; return this; }
        public Builder bearing(Double bearing) { options.bearing = bearing; return this; }
        public Builder pitch(Double pitch) { options.pitch = pitch; return this; }
        /**
         * Returns the builder's own object, so later setter calls change options already built;
         * the SDK's build makes a new object.
         */
        public CameraOptions build() { return options; }
    }
}
