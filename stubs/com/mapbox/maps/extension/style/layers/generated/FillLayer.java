/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

public class FillLayer extends Layer {
    public FillLayer(String layerId, String sourceId) { super(layerId, sourceId); }
    @Override public String getType() { return "fill"; }
    public FillLayer minZoom(Object value) { return set("min-zoom", value); }
    public FillLayer maxZoom(Object value) { return set("max-zoom", value); }
    public FillLayer filter(Object value) { return set("filter", value); }
    public FillLayer fillColor(Object value) { return set("fill-color", value); }
    public FillLayer fillOpacity(Object value) { return set("fill-opacity", value); }
}
