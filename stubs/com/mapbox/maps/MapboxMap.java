/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.bindgen.Expected;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.turf.TurfJoins;
import com.mapbox.turf.TurfMeasurement;

import java.util.ArrayList;
import java.util.List;

/** Holds the style and the camera; maps coordinates to view pixels in Web Mercator with 512-pixel tiles. */
public class MapboxMap {
    private static final double TILE_SIZE = 512;
    private final MapView mapView;
    public final List<MapDebugOptions> debugOptions = new ArrayList<>();
    public String styleUri;
    private Style style;
    private final List<Style.OnStyleLoaded> styleCallbacks = new ArrayList<>();
    private final List<OnMapLoadedListener> mapLoadedListeners = new ArrayList<>();
    private final List<OnMapLoadErrorListener> mapLoadErrorListeners = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private CameraState cameraState = new CameraState(Point.fromLngLat(0, 0), new EdgeInsets(0, 0, 0, 0), 0, 0, 0);
    private CameraBoundsOptions bounds = new CameraBoundsOptions.Builder().maxZoom(22.0).build();

    MapboxMap(MapView mapView) { this.mapView = mapView; }

    public void setDebug(List<MapDebugOptions> options, boolean enabled) {
        if (enabled) debugOptions.addAll(options); else debugOptions.removeAll(options);
    }

    /** Loads on the main looper: an empty uri fails, any other gives a new empty style. */
    public void loadStyleUri(String uri) {
        styleUri = uri;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (uri == null || uri.trim().isEmpty()) {
                for (OnMapLoadErrorListener listener : new ArrayList<>(mapLoadErrorListeners)) listener.onMapLoadError(new MapLoadingErrorEventData("Style uri is empty"));
                return;
            }
            style = new Style(uri);
            for (Style.OnStyleLoaded callback : new ArrayList<>(styleCallbacks)) callback.onStyleLoaded(style);
            styleCallbacks.clear();
            for (OnMapLoadedListener listener : new ArrayList<>(mapLoadedListeners)) listener.onMapLoaded(new MapLoadedEventData());
        });
    }

    public Style getStyle() { return style; }
    public void getStyle(Style.OnStyleLoaded callback) { if (style != null) callback.onStyleLoaded(style); else styleCallbacks.add(callback); }
    public void addOnMapLoadedListener(OnMapLoadedListener listener) { mapLoadedListeners.add(listener); }
    public void addOnMapLoadErrorListener(OnMapLoadErrorListener listener) { mapLoadErrorListeners.add(listener); }
    public void addOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListeners.add(listener); }

    public CameraState getCameraState() { return cameraState; }

    /** Fields left null keep their current value. */
    public void setCamera(CameraOptions options) {
        CameraState c = cameraState;
        cameraState = new CameraState(options.getCenter() != null ? options.getCenter() : c.getCenter(),
                options.getPadding() != null ? options.getPadding() : c.getPadding(),
                options.getZoom() != null ? Math.min(options.getZoom(), getBounds().getMaxZoom()) : c.getZoom(),
                options.getBearing() != null ? options.getBearing() : c.getBearing(),
                options.getPitch() != null ? options.getPitch() : c.getPitch());
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) listener.onCameraChanged(new CameraChangedEventData());
    }

    public void setBounds(CameraBoundsOptions options) {
        bounds = new CameraBoundsOptions.Builder()
                .bounds(options.getBounds() != null ? options.getBounds() : bounds.getBounds())
                .maxZoom(options.getMaxZoom() != null ? options.getMaxZoom() : bounds.getMaxZoom()).build();
    }
    public CameraBoundsOptions getBounds() { return bounds; }

    /** Centre of the geometry's bounding box, at the largest zoom that fits it inside the padded view. */
    public CameraOptions cameraForGeometry(Geometry geometry, EdgeInsets padding, Double bearing, Double pitch) {
        double[] box = TurfMeasurement.bbox(geometry);
        double west = mercatorX(box[0]), east = mercatorX(box[2]), north = mercatorY(box[3]), south = mercatorY(box[1]);
        double width = Math.max(mapView.getWidth() - padding.left - padding.right, 1);
        double height = Math.max(mapView.getHeight() - padding.top - padding.bottom, 1);
        // The fit ignores bearing and pitch and only copies them into the result, while the SDK
        // fits the rotated, tilted view.
        double zoom = Math.log(Math.min(width / ((east - west) * TILE_SIZE), height / ((south - north) * TILE_SIZE))) / Math.log(2);
        Point center = Point.fromLngLat(longitude((west + east) / 2), latitude((north + south) / 2));
        return new CameraOptions.Builder().center(center).zoom(Math.min(zoom, getBounds().getMaxZoom())).bearing(bearing).pitch(pitch).build();
    }

    public ScreenCoordinate pixelForCoordinate(Point point) {
        double scale = TILE_SIZE * Math.pow(2, cameraState.getZoom());
        double dx = (mercatorX(point.longitude()) - mercatorX(cameraState.getCenter().longitude())) * scale;
        double dy = (mercatorY(point.latitude()) - mercatorY(cameraState.getCenter().latitude())) * scale;
        // Pitch is never used here or in coordinateForPixel, so both match the SDK only while the
        // camera is flat.
        double angle = Math.toRadians(-cameraState.getBearing());
        return new ScreenCoordinate(centerX() + dx * Math.cos(angle) - dy * Math.sin(angle), centerY() + dx * Math.sin(angle) + dy * Math.cos(angle));
    }

    public Point coordinateForPixel(ScreenCoordinate pixel) {
        double scale = TILE_SIZE * Math.pow(2, cameraState.getZoom());
        double x = pixel.x - centerX(), y = pixel.y - centerY();
        double angle = Math.toRadians(cameraState.getBearing());
        double dx = (x * Math.cos(angle) - y * Math.sin(angle)) / scale, dy = (x * Math.sin(angle) + y * Math.cos(angle)) / scale;
        return Point.fromLngLat(longitude(mercatorX(cameraState.getCenter().longitude()) + dx), latitude(mercatorY(cameraState.getCenter().latitude()) + dy));
    }

    /** Features of visible layers under the pixel, top layer first: points within 10 px, polygons of fill layers that hold it. */
    public void queryRenderedFeatures(RenderedQueryGeometry geometry, RenderedQueryOptions options, QueryFeaturesCallback callback) {
        List<QueriedRenderedFeature> result = new ArrayList<>();
        Point point = coordinateForPixel(geometry.screenCoordinate);
        for (int i = style == null ? -1 : style.layers.size() - 1; i >= 0; i--) {
            Layer layer = style.layers.get(i);
            GeoJsonSource source = layer.sourceId == null ? null : style.sources.get(layer.sourceId);
            if (source == null || layer.getVisibility() == Visibility.NONE) continue;
            // The filter in options is never applied, unlike the SDK, which drops features that
            // fail it.
            if (options.layerIds != null && !options.layerIds.contains(layer.getLayerId())) continue;
            for (Feature feature : source.getFeatures()) {
                boolean hit = false;
                // A point hits within a fixed 10 px whatever its layer draws, and a polygon only
                // in a fill layer; other geometries never hit, where the SDK tests what was
                // actually rendered.
                if (feature.geometry() instanceof Point) {
                    ScreenCoordinate at = pixelForCoordinate((Point) feature.geometry());
                    hit = Math.hypot(at.x - geometry.screenCoordinate.x, at.y - geometry.screenCoordinate.y) <= 10;
                } else if (feature.geometry() instanceof Polygon && layer.getType().startsWith("fill")) {
                    hit = TurfJoins.inside(point, (Polygon) feature.geometry());
                }
                if (hit) result.add(new QueriedRenderedFeature(new QueriedFeature(feature, source.getSourceId())));
            }
        }
        // The callback runs before this method returns, where the SDK answers asynchronously.
        callback.run(new Expected<>(result));
    }

    private double centerX() { EdgeInsets p = cameraState.getPadding(); return p.left + (mapView.getWidth() - p.left - p.right) / 2; }
    private double centerY() { EdgeInsets p = cameraState.getPadding(); return p.top + (mapView.getHeight() - p.top - p.bottom) / 2; }
    private static double mercatorX(double longitude) { return (longitude + 180) / 360; }
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
    private static double longitude(double x) { return x * 360 - 180; }
    private static double latitude(double y) { return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))); }

    public static class MapLoadedEventData { }
    public static class CameraChangedEventData { }
    public static class MapLoadingErrorEventData {
        private final String message;
        public MapLoadingErrorEventData(String message) { this.message = message; }
        public String getMessage() { return message; }
    }
    public interface OnMapLoadedListener { void onMapLoaded(MapLoadedEventData eventData); }
    public interface OnMapLoadErrorListener { void onMapLoadError(MapLoadingErrorEventData eventData); }
    public interface OnCameraChangeListener { void onCameraChanged(CameraChangedEventData eventData); }
    public interface QueryFeaturesCallback { void run(Expected<String, List<QueriedRenderedFeature>> features); }
}
