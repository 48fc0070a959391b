/*
 * Callbacks a map view raises to the app: puck position as longitude and latitude, camera and
 * gesture changes, map and compass taps, selections carrying the chosen item's id, and overlay
 * status changes.
 */
package penguin.com.pennav.renderer.Interface;

import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

public interface PIMapViewEventDelegate {
    void onPuckLocationUpdate(double longitude, double latitude);

    void onCameraChange();

    void onMapClicked();

    void onSelectLocation();

    void onSelectCampus(String campusId);

    void onSelectParking();

    void onSelectSharedLocation(String sharedLocationId);

    void onSelectMarker(String markerId);

    void onSelectPOI(String poiId);

    void onSelectVenue(String venueId);

    void onMapMoveBegin();

    void onMapMove();

    void onMapRotate();

    void onMapScale();

    void onOverlayChanged(OverlayStatus overlayStatus);

    void onCompassClicked();
}
