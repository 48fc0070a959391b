/*
 * Connects a CustomLocationProvider to the map's location component and reports where the
 * indicator moves. Call initLocationComponent first. After that, positions go in through
 * updateLocationPositionComponent, and the indicator listener records each one. It forwards a
 * position to the callback only between register and unregister.
 */
package penguin.com.pennav.renderer.mapbox;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils;

/**
 * Feeds positions through CustomLocationProvider into the map's location component and hands each
 * indicator position to the callback while updates are registered.
 */
public class PiMapBoxPuck {
    public interface LocationUpdateCallback {
        void onLocationUpdate(double longitude, double latitude, Point originalPoints);
    }

    /**
     * The single provider handed to the location component; emitted positions go through it.
     */
    private final CustomLocationProvider customLocationProvider = new CustomLocationProvider();
    /**
     * Starts false, so no callback runs until register is called.
     */
    private boolean isRegistered = false;
    /**
     * Only stored and returned here.
     */
    private boolean keepFocusing = false;
    private boolean disableLocationPuck = false;
    /**
     * Last indicator position, kept even while unregistered; null until the first fix.
     */
    private Point locationPoint;

    public void initLocationComponent(MapView mapView, LocationUpdateCallback callback) {
        LocationComponentPlugin locationComponentPlugin = LocationComponentUtils.getLocationComponent(mapView);
        // The provider is attached before the component is enabled.
        locationComponentPlugin.setLocationProvider(customLocationProvider);
        locationComponentPlugin.setEnabled(true);
        // Each call adds another listener, so calling this twice sends each position to the
        // callback twice.
        locationComponentPlugin.addOnIndicatorPositionChangedListener(point -> {
            locationPoint = point;
            if (isRegistered) {
                // Passes the same point both as separate coordinates and as a whole.
                callback.onLocationUpdate(point.longitude(), point.latitude(), point);
            }
        });
    }

    public void register() {
        isRegistered = true;
    }

    public void unregister() {
        isRegistered = false;
    }

    public void updateLocationPositionComponent(double lon, double lat, Boolean isForceUpdate) {
        // Arguments go to the provider as they are, including a boxed flag that may be null.
        customLocationProvider.emitLocations(lon, lat, isForceUpdate);
    }

    public boolean isKeepFocusing() {
        return keepFocusing;
    }

    public void setKeepFocusing(boolean keepFocusing) {
        this.keepFocusing = keepFocusing;
    }

    public boolean isDisableLocationPuck() {
        return disableLocationPuck;
    }

    public void setDisableLocationPuck(boolean disableLocationPuck) {
        this.disableLocationPuck = disableLocationPuck;
    }

    public Point getLocationPoint() {
        return locationPoint;
    }
}
