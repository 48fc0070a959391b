/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers;

import com.mapbox.maps.Style;

/**
 * Layers live only in the style's in-memory list, whose order stands for drawing order; unlike the
 * SDK, nothing reaches a renderer.
 */
public class LayerUtils {
    public static Layer getLayer(Style style, String layerId) {
        for (Layer layer : style.layers) if (layer.getLayerId().equals(layerId)) return layer;
        return null;
    }

    public static void addLayer(Style style, Layer layer) { addLayerAt(style, layer, style.layers.size()); }
    public static void addLayerBelow(Style style, Layer layer, String below) { addLayerAt(style, layer, indexOf(style, below)); }
    public static void addLayerAbove(Style style, Layer layer, String above) { addLayerAt(style, layer, indexOf(style, above) + 1); }

    public static void addLayerAt(Style style, Layer layer, int index) {
        if (getLayer(style, layer.getLayerId()) != null) throw new IllegalStateException("Layer " + layer.getLayerId() + " already exists");
        style.layers.add(index, layer);
    }

    private static int indexOf(Style style, String layerId) {
        Layer layer = getLayer(style, layerId);
        if (layer == null) throw new IllegalStateException("Layer " + layerId + " is not in the style");
        return style.layers.indexOf(layer);
    }
}
