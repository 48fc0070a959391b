/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.animation;

import com.mapbox.maps.MapView;

public class CameraAnimationsUtils {
    public static CameraAnimationsPlugin getCamera(MapView mapView) { return mapView.getPlugin("MAPBOX_CAMERA_PLUGIN_ID"); }
}
