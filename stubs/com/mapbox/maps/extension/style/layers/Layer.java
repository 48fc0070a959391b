/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers;

import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import java.util.HashMap;
import java.util.Map;

/** Keeps every property the code sets, by its style name, so that a reader can get it back. */
public abstract class Layer {
    private final String layerId;
    public final String sourceId;
    public final Map<String, Object> properties = new HashMap<>();

    protected Layer(String layerId, String sourceId) { this.layerId = layerId; this.sourceId = sourceId; }
    public String getLayerId() { return layerId; }
    public abstract String getType();

    @SuppressWarnings("unchecked")
    protected <T extends Layer> T set(String name, Object value) { properties.put(name, value); return (T) this; }

    public Layer visibility(Visibility visibility) { return set("visibility", visibility); }
    public Visibility getVisibility() { return (Visibility) properties.getOrDefault("visibility", Visibility.VISIBLE); }
}
