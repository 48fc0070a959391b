/*
 * Map loading callbacks: either ready, or an error with its message.
 */
package penguin.com.pennav.renderer.Interface;

public interface PIRendererDelegate {
    void onMapReady();

    void onMapError(String message);
}
