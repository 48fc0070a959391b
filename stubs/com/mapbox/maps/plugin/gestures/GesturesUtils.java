/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.gestures;

import com.mapbox.maps.MapView;

public class GesturesUtils {
    public static GesturesPlugin getGestures(MapView mapView) { return mapView.getPlugin("MAPBOX_GESTURES_PLUGIN_ID"); }
}
