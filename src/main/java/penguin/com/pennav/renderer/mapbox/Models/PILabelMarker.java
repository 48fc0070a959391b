/*
 * Draws one point marker as an image, a GeoJSON source and a symbol layer that share the layer id.
 * Callers build it, set options through the setters and then call add. The options are read when
 * add's style callback runs. UpdateText and updateCoordinate change a marker that is already
 * drawn. Remove deletes the layer, the source and the image.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.List;

import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Util.MapboxSymbolLayerAnimator;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

/**
 * A single icon with an optional label at one point. Its image, source and symbol layer all use
 * the layer id, and its feature carries the property named by the event type with the property
 * id, which a tap reports.
 */
public class PILabelMarker {
    private final MapView mapView;
    private final EventsTypes propertyKey;
    private final String propertyId;
    private final String layerId;
    /**
     * Longitude at index 0 and latitude at index 1; updateCoordinate replaces it.
     */
    private double[] coordinates;
    private final float bearing;
    private final Bitmap icon;
    private final float iconSize;
    /**
     * Zoom range handed to the layer as minZoom and maxZoom; the defaults show the marker at every
     * zoom.
     */
    private double minZoomLevel = 0;
    private double maxZoomLevel = 24;
    /**
     * Anchors the icon at its bottom only when iconCenter and hasStartIndicator are both false;
     * otherwise the icon is centred.
     */
    private boolean bottom;
    private boolean iconCenter;
    private boolean landmark;
    private boolean hasStartIndicator;
    private boolean iconAllowOverlap;
    private boolean ignorePlacement;
    private boolean symbolZElevate;
    private boolean animated;
    /**
     * When the layer already exists, add still refreshes the image and the feature, then returns,
     * so the layer's other properties stay as they were.
     */
    private boolean updateLayer;
    /**
     * Takes effect only while categoryCountText is not null; then the badge version of the icon is
     * stored instead of the plain icon.
     */
    private boolean withCategoryCount;
    private String title;
    private String belowId;
    private String textColor = "#000000";
    private String haloText;
    /**
     * Written to the feature as an "id" property only when set.
     */
    private String id;
    private String categoryCountText;
    /**
     * Parsed by Color.parseColor, which throws on an unknown colour string; add catches that and
     * logs it.
     */
    private String categoryCountColor = "#FF0000";
    private float textSize = 14f;
    /**
     * Badge sizes in pixels; the small pair is used for one-character counts and the big pair for
     * longer ones.
     */
    private int smallCountCategoryCircleWidth = 24;
    private int smallCountCategoryCircleHeight = 24;
    private int bigCountCategoryCircleWidth = 36;
    private int bigCountCategoryCircleHeight = 24;
    /**
     * Passed unchanged to textOffset and iconOffset; while null, no offset is set.
     */
    private List<Double> spacebetweenTextAndAnchor;
    private List<Double> spacebetweenIconAndAnchor;
    private IconRotationAlignment iconRotationAlignment = IconRotationAlignment.AUTO;

    public PILabelMarker(MapView mapView, EventsTypes propertyKey, String propertyId, String layerId, double[] coordinates, float bearing, Bitmap icon, float iconSize) {
        this.mapView = mapView;
        this.propertyKey = propertyKey;
        this.propertyId = propertyId;
        this.layerId = layerId;
        this.coordinates = coordinates;
        this.bearing = bearing;
        this.icon = icon;
        this.iconSize = iconSize;
    }

    /**
     * Draws the marker. An existing layer with this id is kept and only its point and image are
     * updated when update-layer is on; otherwise it is replaced. The layer goes below belowId when
     * that layer exists, else below the Landmark anchor for landmarks, else on top.
     */
    public void add() {
        // All style work runs in this callback, after the style is available.
        mapView.getMapboxMap().getStyle(style -> {
            try {
                // With a null icon no image is added, yet the layer still names an image under
                // layerId.
                if (icon != null) {
                    // Adding under an id that already exists replaces the stored image, so a
                    // repeat add shows the new icon.
                    style.addImage(layerId, withCategoryCount && categoryCountText != null ? drawCategoryCount(icon) : icon);
                }
                // Reuses the source if it already exists, so a repeat add only moves the feature.
                GeoJsonSource source = SourceUtils.getSource(style, layerId);
                if (source == null) {
                    SourceUtils.addSource(style, new GeoJsonSource.Builder(layerId).feature(createFeature()).build());
                } else {
                    source.feature(createFeature());
                }
                if (LayerUtils.getLayer(style, layerId) != null) {
                    if (updateLayer) return;
                    // Without update-layer, the old layer is removed so that it can be rebuilt
                    // with the current options.
                    style.removeStyleLayer(layerId);
                }
                SymbolLayer layer = new SymbolLayer(layerId, layerId)
                        .iconImage(layerId)
                        .iconSize((double) iconSize)
                        .iconRotate((double) bearing)
                        .iconRotationAlignment(iconRotationAlignment)
                        .iconAnchor(iconCenter || hasStartIndicator || !bottom ? IconAnchor.CENTER : IconAnchor.BOTTOM)
                        .iconAllowOverlap(iconAllowOverlap)
                        .iconIgnorePlacement(ignorePlacement)
                        .symbolZElevate(symbolZElevate)
                        .minZoom(minZoomLevel)
                        .maxZoom(maxZoomLevel)
                        .textSize((double) textSize)
                        .textColor(textColor)
                        .textAnchor(TextAnchor.TOP);
                // With no title, no text field is set, so the text settings above show nothing.
                if (title != null) layer.textField(title);
                if (haloText != null) layer.textHaloColor(haloText).textHaloWidth(1.0);
                if (spacebetweenTextAndAnchor != null) layer.textOffset(spacebetweenTextAndAnchor);
                if (spacebetweenIconAndAnchor != null) layer.iconOffset(spacebetweenIconAndAnchor);
                // Placement order: below belowId if that layer exists, then below the Landmark
                // anchor for landmarks, else on top.
                if (belowId != null && style.styleLayerExists(belowId)) {
                    LayerUtils.addLayerBelow(style, layer, belowId);
                } else if (landmark && style.styleLayerExists(LayerType.Landmark.getTypeKey())) {
                    LayerUtils.addLayerBelow(style, layer, LayerType.Landmark.getTypeKey());
                } else {
                    LayerUtils.addLayer(style, layer);
                }
                // Animation starts only after the layer is in the style.
                if (animated) {
                    new MapboxSymbolLayerAnimator(layer, layerId, style).startAnimations();
                }
            } catch (Exception e) {
                // Failures are logged, not thrown, and earlier steps stay done, so an image and
                // source can remain without a layer.
                PIRendererUtil.writeException("PILabelMarker - add: " + e.getMessage());
            }
        });
    }

    /**
     * Removes the layer, then the source and image that share its id.
     */
    public void Remove() {
        // The layer is removed first because Mapbox does not remove a source while a layer still
        // uses it.
        mapView.getMapboxMap().getStyle(style -> {
            style.removeStyleLayer(layerId);
            style.removeStyleSource(layerId);
            style.removeStyleImage(layerId);
        });
    }

    /**
     * Changes the label text and colour of the drawn layer; allowOverlap lets the label show even
     * where it collides with other symbols.
     */
    public void UpdateText(String text, String color, boolean allowOverlap) {
        mapView.getMapboxMap().getStyle(style -> {
            // Looks up the layer that is already drawn.
            SymbolLayer layer = (SymbolLayer) LayerUtils.getLayer(style, layerId);
            // If the marker is not drawn, nothing changes, including the stored title and colour.
            if (layer == null) return;
            // Stored so that a later add redraws with the same text and colour.
            title = text;
            textColor = color;
            layer.textField(text).textColor(color).textAllowOverlap(allowOverlap);
        });
    }

    /**
     * Moves the drawn marker to a longitude/latitude pair.
     */
    public void updateCoordinate(double[] coordinate) {
        // Stored before the style callback, so a later add uses this point even when no source
        // exists yet.
        this.coordinates = coordinate;
        mapView.getMapboxMap().getStyle(style -> {
            GeoJsonSource source = SourceUtils.getSource(style, layerId);
            // Replaces the source's single feature; without a source, only the stored coordinate
            // changes.
            if (source != null) source.feature(createFeature());
        });
    }

    private Feature createFeature() {
        Feature feature = Feature.fromGeometry(Point.fromLngLat(coordinates[0], coordinates[1]));
        // The property is keyed by the event type's key, with the property id as its value.
        feature.addStringProperty(propertyKey.getTypeKey(), propertyId);
        if (id != null) feature.addStringProperty("id", id);
        return feature;
    }

    /**
     * Puts the count in a badge over the icon's top-right corner; a one-character count uses the
     * small badge size, a longer one the big size.
     */
    private Bitmap drawCategoryCount(Bitmap icon) {
        // For example, "7" picks the small 24×24 badge and "12" picks the big 36×24 badge.
        boolean small = categoryCountText.length() < 2;
        int width = small ? smallCountCategoryCircleWidth : bigCountCategoryCircleWidth;
        int height = small ? smallCountCategoryCircleHeight : bigCountCategoryCircleHeight;
        // The canvas grows by half the badge on the right and the top; a 48×48 icon with the small
        // badge gives 60×60.
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth() + width / 2, icon.getHeight() + height / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the icon down by half the badge height and leaves it flush left.
        canvas.drawBitmap(icon, 0, height / 2f, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(categoryCountColor));
        // For 60×60 with the small badge, the oval spans x from 36 to 60 and y from 0 to 24, over
        // the icon's corner.
        RectF badge = new RectF(bitmap.getWidth() - width, 0, bitmap.getWidth(), height);
        canvas.drawOval(badge, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // With height 24, the text size is 14.4 and the baseline sits 4.8 below the badge centre,
        // which centres the digits by eye.
        canvas.drawText(categoryCountText, badge.centerX(), badge.centerY() + height * 0.2f, paint);
        return bitmap;
    }

    public void setMinZoomLevel(double minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public void setMaxZoomLevel(double maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    /**
     * Has no effect while iconCenter or hasStartIndicator is set.
     */
    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public void setIconCenter(boolean iconCenter) {
        this.iconCenter = iconCenter;
    }

    /**
     * Applies only when belowId is unset or names a layer that does not exist.
     */
    public void setLandmark(boolean landmark) {
        this.landmark = landmark;
    }

    public void setHasStartIndicator(boolean hasStartIndicator) {
        this.hasStartIndicator = hasStartIndicator;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A missing layer is skipped and placement falls back to the other choices.
     */
    public void setBelowId(String belowId) {
        this.belowId = belowId;
    }

    public void setIconAllowOverlap(boolean iconAllowOverlap) {
        this.iconAllowOverlap = iconAllowOverlap;
    }

    public void setIgnorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
    }

    public void setSymbolZElevate(boolean symbolZElevate) {
        this.symbolZElevate = symbolZElevate;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setHaloText(String haloText) {
        this.haloText = haloText;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWithCategoryCount(boolean withCategoryCount) {
        this.withCategoryCount = withCategoryCount;
    }

    public void setCategoryCountText(String categoryCountText) {
        this.categoryCountText = categoryCountText;
    }

    public void setCategoryCountColor(String categoryCountColor) {
        this.categoryCountColor = categoryCountColor;
    }

    public void setSmallCountCategoryCircleWidth(int smallCountCategoryCircleWidth) {
        this.smallCountCategoryCircleWidth = smallCountCategoryCircleWidth;
    }

    public void setSmallCountCategoryCircleHeight(int smallCountCategoryCircleHeight) {
        this.smallCountCategoryCircleHeight = smallCountCategoryCircleHeight;
    }

    public void setBigCountCategoryCircleWidth(int bigCountCategoryCircleWidth) {
        this.bigCountCategoryCircleWidth = bigCountCategoryCircleWidth;
    }

    public void setBigCountCategoryCircleHeight(int bigCountCategoryCircleHeight) {
        this.bigCountCategoryCircleHeight = bigCountCategoryCircleHeight;
    }

    /**
     * Set this to refresh an existing marker's point and image without rebuilding its layer.
     */
    public void setUpdateLayer(boolean updateLayer) {
        this.updateLayer = updateLayer;
    }

    public void setSpacebetweenTextAndAnchor(List<Double> spacebetweenTextAndAnchor) {
        this.spacebetweenTextAndAnchor = spacebetweenTextAndAnchor;
    }

    /**
     * Offset list passed to iconOffset, which moves the icon from its anchor.
     */
    public void setSpacebetweenIconAndAnchor(List<Double> spacebetweenIconAndAnchor) {
        this.spacebetweenIconAndAnchor = spacebetweenIconAndAnchor;
    }

    public void setIconRotationAlignment(IconRotationAlignment iconRotationAlignment) {
        this.iconRotationAlignment = iconRotationAlignment;
    }
}
