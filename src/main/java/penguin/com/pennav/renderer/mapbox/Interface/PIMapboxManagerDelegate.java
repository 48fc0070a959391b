/*
 * Callbacks that report that the map is ready or that it failed, with a message.
 */
package penguin.com.pennav.renderer.mapbox.Interface;

public interface PIMapboxManagerDelegate {
    void onMapReady();

    void onMapError(String message);
}
