/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

/**
 * Each setter stores any Object under a key with no type check, whereas the SDK's circle setters
 * accept only typed values or expressions.
 */
public class CircleLayer extends Layer {
    public CircleLayer(String layerId, String sourceId) { super(layerId, sourceId); }
    @Override public String getType() { return "circle"; }
    public CircleLayer minZoom(Object value) { return set("min-zoom", value); }
    public CircleLayer maxZoom(Object value) { return set("max-zoom", value); }
    public CircleLayer filter(Object value) { return set("filter", value); }
    public CircleLayer circleColor(Object value) { return set("circle-color", value); }
    public CircleLayer circleRadius(Object value) { return set("circle-radius", value); }
    public CircleLayer circleOpacity(Object value) { return set("circle-opacity", value); }
    public CircleLayer circleStrokeColor(Object value) { return set("circle-stroke-color", value); }
    public CircleLayer circleStrokeOpacity(Object value) { return set("circle-stroke-opacity", value); }
    public CircleLayer circleStrokeWidth(Object value) { return set("circle-stroke-width", value); }
    public CircleLayer circlePitchAlignment(Object value) { return set("circle-pitch-alignment", value); }
    public CircleLayer circleBlur(Object value) { return set("circle-blur", value); }
}
