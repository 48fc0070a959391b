/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.locationcomponent;

import com.mapbox.maps.MapView;

public class LocationComponentUtils {
    public static LocationComponentPlugin getLocationComponent(MapView mapView) { return mapView.getPlugin("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID"); }
}
