/*
 * Draws the navigation arrow as a location-indicator layer placed below the layer keyed by
 * LocationIndicator. addLocationIndicatorImage creates the image and the layer.
 * updateNavigationIconColor always stores the new colour, but it redraws the image only once that
 * image is in the style.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Color;

import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.LocationIndicatorLayer;

import penguin.com.pennav.renderer.mapbox.Bluedot.TriangleDrawable;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

/**
 * Navigation-arrow form of the location indicator: a location-indicator layer named by the id
 * whose bearing image is a TriangleDrawable stored under the id plus "-navigation".
 */
public class NavigationIconRenderer {
    private final MapView mapView;
    private final String id;
    private final String imageId;
    /**
     * Colour used for the next arrow image, so a colour set before addLocationIndicatorImage is
     * used when the arrow is first drawn.
     */
    private int color = Color.BLUE;

    public NavigationIconRenderer(MapView mapView, String id) {
        this.mapView = mapView;
        this.id = id;
        this.imageId = id + "-navigation";
    }

    public void addLocationIndicatorImage() {
        Style style = mapView.getMapboxMap().getStyle();
        // Without a loaded style nothing is drawn; call again once the style is ready.
        if (style == null) return;
        // Removes any layer with this id first, so a repeat call does not add a second layer with
        // the same id.
        style.removeStyleLayer(id);
        addImage(style);
        LocationIndicatorLayer layer = new LocationIndicatorLayer(id);
        layer.bearingImage(imageId);
        LayerUtils.addLayerBelow(style, layer, LayerType.LocationIndicator.getTypeKey());
    }

    public void updateNavigationIconColor(int color) {
        this.color = color;
        Style style = mapView.getMapboxMap().getStyle();
        // Until the image exists, the colour is only stored.
        if (style == null || style.getStyleImage(imageId) == null) return;
        addImage(style);
    }

    private void addImage(Style style) {
        TriangleDrawable arrow = new TriangleDrawable();
        arrow.setGradientColor(color);
        // The arrow is rendered at 130 pixels and stored under the image id.
        style.addImage(imageId, arrow.toBitmap(130));
    }
}
