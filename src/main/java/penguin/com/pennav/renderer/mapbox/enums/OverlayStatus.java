/*
 * Overlay states passed to PIRenderMap.updateOverlayLayer, which reports each change to the
 * delegate.
 */
package penguin.com.pennav.renderer.mapbox.enums;

public enum OverlayStatus {
    Normal,
    Underground
}
