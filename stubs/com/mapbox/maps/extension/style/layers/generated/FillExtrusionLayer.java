/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

/**
 * Setters store any Object unchecked, whereas the SDK takes typed values or expressions, and its
 * transition setters take a StyleTransition.
 */
public class FillExtrusionLayer extends Layer {
    public FillExtrusionLayer(String layerId, String sourceId) { super(layerId, sourceId); }
    @Override public String getType() { return "fill-extrusion"; }
    public FillExtrusionLayer minZoom(Object value) { return set("min-zoom", value); }
    public FillExtrusionLayer maxZoom(Object value) { return set("max-zoom", value); }
    public FillExtrusionLayer filter(Object value) { return set("filter", value); }
    public FillExtrusionLayer fillExtrusionVerticalGradient(Object value) { return set("fill-extrusion-vertical-gradient", value); }
    public FillExtrusionLayer fillExtrusionRoundedRoof(Object value) { return set("fill-extrusion-rounded-roof", value); }
    public FillExtrusionLayer fillExtrusionEdgeRadius(Object value) { return set("fill-extrusion-edge-radius", value); }
    public FillExtrusionLayer fillExtrusionHeight(Object value) { return set("fill-extrusion-height", value); }
    public FillExtrusionLayer fillExtrusionColor(Object value) { return set("fill-extrusion-color", value); }
    public FillExtrusionLayer fillExtrusionOpacity(Object value) { return set("fill-extrusion-opacity", value); }
    public FillExtrusionLayer fillExtrusionOpacityTransition(Object value) { return set("fill-extrusion-opacity-transition", value); }
    public FillExtrusionLayer fillExtrusionVerticalScale(Object value) { return set("fill-extrusion-vertical-scale", value); }
    public FillExtrusionLayer fillExtrusionVerticalScaleTransition(Object value) { return set("fill-extrusion-vertical-scale-transition", value); }
}
