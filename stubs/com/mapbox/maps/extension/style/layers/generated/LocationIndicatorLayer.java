/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

public class LocationIndicatorLayer extends Layer {
    public LocationIndicatorLayer(String layerId) { super(layerId, null); }
    @Override public String getType() { return "location-indicator"; }
    public LocationIndicatorLayer location(Object value) { return set("location", value); }
    public LocationIndicatorLayer bearing(Object value) { return set("bearing", value); }
    public LocationIndicatorLayer bearingImage(Object value) { return set("bearing-image", value); }
}
