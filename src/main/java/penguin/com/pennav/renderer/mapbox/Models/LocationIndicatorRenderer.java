/*
 * Draws the user's position marker on a Mapbox map as a stack of style layers: an accuracy circle,
 * a bearing arrow symbol, a blurred shadow circle and a solid dot, or, in icon mode, the shadow
 * plus an image layer handled by NavigationIconRenderer. Each layer has a GeoJSON source under the
 * same id, and both are rebuilt by removing any old pair first and then inserting the layer below
 * the layer keyed by LayerType.LocationIndicator. Public setters compare against cached fields and
 * push only real changes into the current style. Most update helpers read the style synchronously
 * and silently do nothing when it is not loaded or the layer is absent. Coordinates are passed as
 * [longitude, latitude].
 */
package penguin.com.pennav.renderer.mapbox.Models;

import static com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt.literal;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.CircleLayer;
import com.mapbox.maps.extension.style.layers.generated.LocationIndicatorLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.CirclePitchAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.IconPitchAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import penguin.com.pennav.renderer.mapbox.Bluedot.TriangleDrawable;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

public class LocationIndicatorRenderer {

    MapView mapView;
    double[] coordinate;
    /**
     * Boxed so that null can mean no bearing has been received yet, which keeps the arrow hidden.
     */
    Double bearing;

    boolean isBearingVisible = false;

    double accuracyRadius = 0d;
    double opacity = 1d;
    boolean visible = true;
    boolean selected = false;

    private boolean isIconIndicator = false;

    /**
     * ARGB zero, so the accuracy circle is fully transparent until setColor supplies another
     * color.
     */
    int accuracyCircleColor = Color.TRANSPARENT;

    int indicatorColor = Color.BLUE;
    int strokeColor = Color.WHITE;

    NavigationIconRenderer navigationIconRenderer;

    /**
     * Each id names both a style layer and its source, so removing or looking up by id covers
     * both.
     */
    String locationIndicatorId = "location-indicator";
    String bearingId = "location-indicator-bearing";
    String accuracyCircleId = "location-indicator-accuracy-circle";
    String shadowCircleId = "location-indicator-shadow-circle";

    /**
     * isIconIndicator starts false, so construction always builds the circle marker; if the style
     * is not loaded yet, every add call returns early and later updates find nothing to change.
     */
    public LocationIndicatorRenderer(MapView mapView) {
        this.mapView = mapView;
        navigationIconRenderer = new NavigationIconRenderer(mapView, locationIndicatorId);

        if (isIconIndicator) {
            addLocationIndicatorShadow();
            navigationIconRenderer.addLocationIndicatorImage();
        } else {
            addAccuracyCircle(accuracyRadius, accuracyCircleColor);

            TriangleDrawable bearingDrawable = new TriangleDrawable();
            bearingDrawable.setGradientColor(indicatorColor);
            // The arrow bitmap is redrawn from indicatorColor so it matches the dot;
            // updateBearingColor repeats this at the same 130 size.
            Bitmap bearing = bearingDrawable.toBitmap(130);
            addLocationIndicatorBearing(bearing);

            addLocationIndicatorShadow();
            addLocationIndicator();
        }
    }

    /**
     * Each layer is removed before its source, since a style will not drop a source that a layer
     * still uses.
     */
    private void removeAllStyles() {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        style.removeStyleLayer(accuracyCircleId);
        style.removeStyleSource(accuracyCircleId);
        style.removeStyleLayer(bearingId);
        style.removeStyleSource(bearingId);
        style.removeStyleLayer(shadowCircleId);
        style.removeStyleSource(shadowCircleId);
        style.removeStyleLayer(locationIndicatorId);
        style.removeStyleSource(locationIndicatorId);
    }

    /**
     * Compares array references, not contents, so refilling the same array in place is ignored;
     * the field is assigned inside the async style callback, so getCoordinate returns the old
     * value until a style is available.
     */
    public void setCoordinate(double[] coordinate) {
        if (this.coordinate != coordinate) {
            mapView.getMapboxMap().getStyle((style) -> {
                this.coordinate = coordinate;
                updateCoordinate(accuracyCircleId, coordinate);
                updateCoordinate(bearingId, coordinate);
                updateCoordinate(shadowCircleId, coordinate);
                updateCoordinate(locationIndicatorId, coordinate);
            });
        }
    }

    public double[] getCoordinate() {
        return coordinate;
    }

    public void setBearing(double bearing, boolean isVisible) {
        // The null check lets the first call through even for bearing 0, and a change in the
        // visibility flag alone also triggers an update.
        if (this.bearing == null || this.bearing != bearing || isBearingVisible != isVisible) {
            this.bearing = bearing;
            isBearingVisible = isVisible;
            updateBearing(bearing);
            // The arrow shows only when the marker is visible, not selected, has a bearing and
            // bearing display is on.
            updateVisibility(bearingId, this.visible && !this.selected && this.bearing != null &&
                    this.isBearingVisible);
        }
    }

    public void setBearingVisibility(boolean isVisible) {
        if (isBearingVisible != isVisible) {
            isBearingVisible = isVisible;
            // The arrow shows only when the marker is visible, not selected and has a bearing.
            updateVisibility(bearingId, this.visible && !this.selected && this.bearing != null &&
                    this.isBearingVisible);
        }
    }

    public void setVisibility(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            // The accuracy circle and arrow also hide while selected, whereas the shadow and dot
            // follow only the visible flag.
            updateVisibility(accuracyCircleId, !this.selected && this.visible);
            updateVisibility(bearingId, !this.selected && this.bearing != null && this.isBearingVisible
                    && this.visible);
            updateVisibility(shadowCircleId, this.visible);
            updateVisibility(locationIndicatorId, this.visible);
        }
    }

    public void setAccuracyRadius(double accuracyRadius) {
        if (this.accuracyRadius != accuracyRadius) {
            this.accuracyRadius = accuracyRadius;
            updateAccuracyRadius(accuracyRadius);
        }
    }

    public void setOpacity(double opacity) {
        if (this.opacity != opacity) {
            this.opacity = opacity;
            updateOpacity(opacity);
        }
    }

    public void setColor(int color, int strokeColor, int accuracyCircleColor) {
        // A stroke-only change recolors the dot but skips regenerating the arrow bitmap, which
        // depends only on the fill color.
        if (this.indicatorColor != color || this.strokeColor != strokeColor) {
            if (this.indicatorColor != color) {
                updateBearingColor(color);
            }

            this.indicatorColor = color;
            this.strokeColor = strokeColor;
            this.updateLocationIndicatorColor(color, strokeColor);
        }

        // The accuracy color is compared and applied independently of the dot colors.
        if (this.accuracyCircleColor != accuracyCircleColor) {
            this.accuracyCircleColor = accuracyCircleColor;
            this.updateAccuracyCircleColor(accuracyCircleColor);
        }
    }

    public void updateNavigationIconColor(int color) {
        navigationIconRenderer.updateNavigationIconColor(color);
    }

    void addAccuracyCircle(double radius, int color) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        style.removeStyleLayer(accuracyCircleId);
        style.removeStyleSource(accuracyCircleId);
        // The source starts without a feature, so nothing is drawn until updateCoordinate sets
        // one.
        GeoJsonSource circle = new GeoJsonSource.Builder(accuracyCircleId).build();
        SourceUtils.addSource(style, circle);
        CircleLayer circleLayer = new CircleLayer(accuracyCircleId, accuracyCircleId);
        circleLayer.circleColor(color);

        // Interpolate the circle radius exponentially from zoom 12 up to the max zoom
        circleLayer.circleRadius(Expression.interpolate(new Expression[] {
                Expression.exponential(literal(1.75)),
                Expression.zoom(),
                literal(12L), literal(1L),
                literal(mapView.getMapboxMap().getBounds().getMaxZoom()), literal(radius)
        }));

        circleLayer.circlePitchAlignment(CirclePitchAlignment.MAP);

        LayerUtils.addLayerBelow(style, circleLayer, LayerType.LocationIndicator.getTypeKey());
    }

    /**
     * coordinate is [longitude, latitude]; an empty list does nothing.
     */
    public void addNestedCircle(List<CircleInfo> circles, double[] coordinate){
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        for (int i = 0; i < circles.size(); i++){
            CircleInfo current = circles.get(i);
            style.removeStyleLayer(current.getId());
            style.removeStyleSource(current.getId());
            GeoJsonSource circle = new GeoJsonSource.Builder(current.getId()).build();
            Feature feature = Feature.fromGeometry(Point.fromLngLat(coordinate[0], coordinate[1]));
            circle.feature(feature);
            SourceUtils.addSource(style, circle);
            CircleLayer circleLayer = new CircleLayer(current.getId(), current.getId());
            circleLayer.circleColor(current.getColor());
            circleLayer.circleRadius(current.getMaxRadius());
            circleLayer.circlePitchAlignment(CirclePitchAlignment.MAP);
            // Each circle goes directly below the PathNode layer, so later list entries are drawn
            // above earlier ones; putting the largest circle first keeps the smaller ones visible.
            LayerUtils.addLayerBelow(style, circleLayer, LayerType.PathNode.getTypeKey());
        }
    }

    /**
     * Removes each circle's layer and source by id, matching what addNestedCircle created.
     */
    public void removeNestedCircle(List<CircleInfo> circles){
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        for (int i = 0; i < circles.size(); i++){
            CircleInfo current = circles.get(i);
            style.removeStyleLayer(current.getId());
            style.removeStyleSource(current.getId());
        }
    }

    void addLocationIndicatorBearing(Bitmap bearing) {
        if (bearing == null) return;
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        style.removeStyleLayer(bearingId);
        style.removeStyleSource(bearingId);

        // The image is registered under bearingId, which the symbol layer references, so
        // updateBearingColor can swap the bitmap without rebuilding the layer.
        style.addImage(bearingId, bearing);
        GeoJsonSource arrow = new GeoJsonSource.Builder(bearingId).build();
        SourceUtils.addSource(style, arrow);
        SymbolLayer arrowLayer = new SymbolLayer(bearingId, bearingId);
        arrowLayer.iconAllowOverlap(true);
        arrowLayer.iconIgnorePlacement(true);
        arrowLayer.iconImage(bearingId);
        // Anchoring at the bottom places the arrow's base on the position so it points outward and
        // rotates around it.
        arrowLayer.iconAnchor(IconAnchor.BOTTOM);
        // Starts hidden; setBearing or setVisibility reveals it once a bearing exists.
        arrowLayer.visibility(Visibility.NONE);
        arrowLayer.iconPitchAlignment(IconPitchAlignment.MAP);
        LayerUtils.addLayerBelow(style, arrowLayer, LayerType.LocationIndicator.getTypeKey());
    }

    void addLocationIndicatorShadow() {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        style.removeStyleLayer(shadowCircleId);
        style.removeStyleSource(shadowCircleId);
        GeoJsonSource shadowCircle = new GeoJsonSource.Builder(shadowCircleId).build();
        SourceUtils.addSource(style, shadowCircle);
        CircleLayer circleShadowLayer = new CircleLayer(shadowCircleId, shadowCircleId);
        circleShadowLayer.circleColor(Color.BLACK);

        circleShadowLayer.circleBlur(1.25d);
        if (isIconIndicator) {
            // Icon mode holds a 28 px radius from zoom 12 to 16, grows linearly to 35 px at zoom
            // 18 and stays there.
            circleShadowLayer.circleRadius(Expression.interpolate(new Expression[]{
                    Expression.linear(),
                    Expression.zoom(), literal(12.0), literal(28.0), literal(16.0), literal(28.0),
                    literal(18.0), literal(35.0),
                    literal(19.0), literal(35.0), literal(19.5), literal(35.0),
                    literal(20L), literal(35.0),
            }));
        } else {
            // Fixed 16 px, wider than the dot's 8 px radius plus 3 px stroke, so the blurred edge
            // shows around it.
            circleShadowLayer.circleRadius(16d);
        }

        circleShadowLayer.circlePitchAlignment(CirclePitchAlignment.MAP);
        LayerUtils.addLayerBelow(style, circleShadowLayer, LayerType.LocationIndicator.getTypeKey());
    }

    void addLocationIndicator() {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        style.removeStyleLayer(locationIndicatorId);
        style.removeStyleSource(locationIndicatorId);
        GeoJsonSource circle = new GeoJsonSource.Builder(locationIndicatorId).build();
        SourceUtils.addSource(style, circle);
        CircleLayer circleLayer = new CircleLayer(locationIndicatorId, locationIndicatorId);
        circleLayer.circleColor(indicatorColor);
        circleLayer.circleStrokeColor(strokeColor);
        circleLayer.circleRadius(8d);
        circleLayer.circleStrokeWidth(3d);
        circleLayer.circlePitchAlignment(CirclePitchAlignment.MAP);
        // With every layer inserted directly below the same anchor, layers added later sit above
        // earlier ones, so this dot is drawn over the shadow, arrow and accuracy circle.
        LayerUtils.addLayerBelow(style, circleLayer, LayerType.LocationIndicator.getTypeKey());
    }

    /**
     * Switching mode tears down every layer and rebuilds the other set; the new sources have no
     * feature until a later coordinate update.
     */
    public void setIconIndicator(boolean isIconIndicator) {
        if (this.isIconIndicator != isIconIndicator) {
            this.isIconIndicator = isIconIndicator;
            removeAllStyles();
            if (this.isIconIndicator) {
                addLocationIndicatorShadow();
                navigationIconRenderer.addLocationIndicatorImage();
            } else {
                addAccuracyCircle(accuracyRadius, accuracyCircleColor);

                TriangleDrawable bearingDrawable = new TriangleDrawable();
                bearingDrawable.setGradientColor(indicatorColor);
                Bitmap bearing = bearingDrawable.toBitmap(130);
                addLocationIndicatorBearing(bearing);

                addLocationIndicatorShadow();
                addLocationIndicator();
            }
            // The rebuilt layers take the cached bearing, opacity and visibility.
            if (this.bearing != null) updateBearing(this.bearing);
            updateOpacity(opacity);
            updateVisibility(accuracyCircleId, !selected && visible);
            updateVisibility(bearingId, visible && !selected && this.bearing != null && isBearingVisible);
            updateVisibility(shadowCircleId, visible);
            updateVisibility(locationIndicatorId, visible);
        }
    }

    void updateCoordinate(String id, double[] coordinate) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        // In icon mode the marker layer has no GeoJSON feature, so its position is set directly on
        // the LocationIndicatorLayer.
        if (this.isIconIndicator && Objects.equals(id, locationIndicatorId)) {
            Layer layer = LayerUtils.getLayer(style, locationIndicatorId);
            if (layer instanceof LocationIndicatorLayer) {
                LocationIndicatorLayer locationIndicatorLayer = (LocationIndicatorLayer) layer;
                // LocationIndicatorLayer takes [latitude, longitude, altitude], the reverse of the
                // [longitude, latitude] order used elsewhere; altitude is fixed at 0.
                List<Double> location = Arrays.asList(coordinate[1], coordinate[0], 0d);
                locationIndicatorLayer.location(location);
            }
        } else {
            Feature feature = Feature.fromGeometry(Point.fromLngLat(coordinate[0], coordinate[1]));
            // Returns when the source is absent, which happens for the accuracy and arrow ids in
            // icon mode.
            GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, id);
            if (source == null) return;
            source.feature(feature);
        }
    }

    void updateBearing(double bearing) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        SymbolLayer symbolLayer = (SymbolLayer) LayerUtils.getLayer(style, bearingId);
        if (symbolLayer == null) return;
        // The rotation is in degrees and applied to the arrow icon only; in icon mode the arrow
        // layer is absent and this returns early.
        symbolLayer.iconRotate(bearing);
    }

    /**
     * Only icon mode uses this; it stores the bearing and rotates the LocationIndicatorLayer,
     * doing nothing in circle mode.
     */
    public void setIconHeadingBearing(double bearing) {
        if (this.isIconIndicator) {
            this.bearing = bearing;
            Style style = mapView.getMapboxMap().getStyle();
            if (style == null) return;
            Layer layer = LayerUtils.getLayer(style, locationIndicatorId);
            if (layer instanceof LocationIndicatorLayer) {
                LocationIndicatorLayer locationIndicatorLayer = (LocationIndicatorLayer) layer;
                locationIndicatorLayer.bearing(bearing);
            }
        }
    }

    void updateVisibility(String id, boolean isVisible) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        Layer layer = LayerUtils.getLayer(style, id);
        if (layer == null) return;
        // Toggles layout visibility rather than removing the layer, so position and styling stay
        // in place while hidden.
        layer.visibility(isVisible ? Visibility.VISIBLE : Visibility.NONE);
    }

    void updateAccuracyRadius(double accuracyRadius) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        CircleLayer circleLayer = (CircleLayer) LayerUtils.getLayer(style, accuracyCircleId);
        if (circleLayer == null) return;

        // Interpolate the circle radius exponentially from zoom 12 up to the max zoom
        circleLayer.circleRadius(Expression.interpolate(new Expression[] {
                Expression.exponential(literal(1.75)),
                Expression.zoom(),
                literal(12L), literal(1L),
                literal(mapView.getMapboxMap().getBounds().getMaxZoom()), literal(accuracyRadius)
        }));
    }

    void updateOpacity(double opacity) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        Layer layer = LayerUtils.getLayer(style, locationIndicatorId);
        // In icon mode this id holds a LocationIndicatorLayer, which has no circle opacity.
        if (!(layer instanceof CircleLayer)) return;
        CircleLayer circleLayer = (CircleLayer) layer;
        // Fill and stroke opacity move together; the shadow, arrow and accuracy circle keep their
        // own opacity.
        circleLayer.circleOpacity(opacity);
        circleLayer.circleStrokeOpacity(opacity);
    }

    void updateLocationIndicatorColor(int color, int strokeColor) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        Layer layer = LayerUtils.getLayer(style, locationIndicatorId);
        // The type check skips icon mode, where this id holds a LocationIndicatorLayer instead of
        // a circle.
        if (layer instanceof CircleLayer) {
            CircleLayer circleLayer = (CircleLayer) layer;
            circleLayer.circleColor(color);
            circleLayer.circleStrokeColor(strokeColor);
        }
    }

    void updateBearingColor(int color) {
        TriangleDrawable bearingDrawable = new TriangleDrawable();
        bearingDrawable.setGradientColor(color);
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        Bitmap arrow = bearingDrawable.toBitmap(130);

        // Adding an image under an existing id replaces it, and the symbol layer picks up the new
        // bitmap by name.
        style.addImage(bearingId, arrow);
    }

    void updateAccuracyCircleColor(int color) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        CircleLayer circleLayer = (CircleLayer) LayerUtils.getLayer(style, accuracyCircleId);
        if (circleLayer == null) return;
        // Returns when the accuracy layer is absent, as in icon mode, leaving only the cached
        // color updated.
        circleLayer.circleColor(color);
    }

}
