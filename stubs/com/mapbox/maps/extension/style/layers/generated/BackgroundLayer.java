/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

public class BackgroundLayer extends Layer {
    public BackgroundLayer(String layerId) { super(layerId, null); }
    @Override public String getType() { return "background"; }
    public BackgroundLayer backgroundColor(Object value) { return set("background-color", value); }
    public BackgroundLayer backgroundOpacity(Object value) { return set("background-opacity", value); }
    public BackgroundLayer backgroundOpacityTransition(Object value) { return set("background-opacity-transition", value); }
}
