/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

public class CameraBoundsOptions {
    private CoordinateBounds bounds;
    private Double maxZoom;
    public CoordinateBounds getBounds() { return bounds; }
    public Double getMaxZoom() { return maxZoom; }

    public static class Builder {
        private final CameraBoundsOptions options = new CameraBoundsOptions();
        public Builder bounds(CoordinateBounds bounds) { options.bounds = bounds; return this; }
        public Builder maxZoom(Double maxZoom) { options.maxZoom = maxZoom; return this; }
        public CameraBoundsOptions build() { return options; }
    }
}
