package penguin.com.pennav.renderer.mapbox.Util;

/**
 * Owner of offline map downloads; the renderer starts none, so there is nothing to cancel.
 */
public class OfflineMapsManager {
    public void cancelDownload() {
    }
}
