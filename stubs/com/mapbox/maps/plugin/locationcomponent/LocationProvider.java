/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.locationcomponent;

public interface LocationProvider {
    void registerLocationConsumer(LocationConsumer locationConsumer);
    void unRegisterLocationConsumer(LocationConsumer locationConsumer);
}
