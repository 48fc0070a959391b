/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

/**
 * Setters store any Object unchecked; the SDK's model setters take typed values, expressions or
 * StyleTransition.
 */
public class ModelLayer extends Layer {
    public ModelLayer(String layerId, String sourceId) { super(layerId, sourceId); }
    @Override public String getType() { return "model"; }
    public ModelLayer minZoom(Object value) { return set("min-zoom", value); }
    public ModelLayer maxZoom(Object value) { return set("max-zoom", value); }
    public ModelLayer filter(Object value) { return set("filter", value); }
    public ModelLayer modelId(Object value) { return set("model-id", value); }
    public ModelLayer modelScale(Object value) { return set("model-scale", value); }
    public ModelLayer modelScaleTransition(Object value) { return set("model-scale-transition", value); }
    public ModelLayer modelOpacity(Object value) { return set("model-opacity", value); }
    public ModelLayer modelOpacityTransition(Object value) { return set("model-opacity-transition", value); }
}
