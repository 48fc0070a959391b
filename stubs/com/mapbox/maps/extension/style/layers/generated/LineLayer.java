/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

/**
 * Setters store any Object unchecked, whereas the SDK takes enums, numbers or expressions.
 */
public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) { super(layerId, sourceId); }
    @Override public String getType() { return "line"; }
    public LineLayer minZoom(Object value) { return set("min-zoom", value); }
    public LineLayer maxZoom(Object value) { return set("max-zoom", value); }
    public LineLayer filter(Object value) { return set("filter", value); }
    public LineLayer lineColor(Object value) { return set("line-color", value); }
    public LineLayer lineCap(Object value) { return set("line-cap", value); }
    public LineLayer lineJoin(Object value) { return set("line-join", value); }
    public LineLayer lineOpacity(Object value) { return set("line-opacity", value); }
    public LineLayer lineSortKey(Object value) { return set("line-sort-key", value); }
    public LineLayer lineWidth(Object value) { return set("line-width", value); }
}
