/*
 * Runs one Robolectric test that starts a PIRenderMap on an Activity's MapView. It then draws
 * floors, polygons, markers, a route, feature layers and models, moves the camera, taps, drags and
 * feeds three locations to the puck. After most groups of calls, idle() runs the main looper's
 * queued work and print() reads back the style's layers, per-source feature counts and camera. Map
 * events reach a dynamic proxy that prints each call unless it repeats the previous one, while
 * puck updates are counted per location. Style uri and delegates are set before onCreate, and the
 * run ends by releasing the renderer and starting a second one on an empty style uri.
 */
package penguin.com.pennav.renderer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.MapView;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import penguin.com.pennav.renderer.Interface.PIMapViewEventDelegate;
import penguin.com.pennav.renderer.Interface.PIRendererDelegate;
import penguin.com.pennav.renderer.mapbox.Configurations.CenterConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.LineWithMarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.LayerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.MapFeature;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

/** The README example: an app draws each kind of thing, moves the camera, taps and drags the map and moves the puck. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    @Test
    public void run() {
        // Robolectric creates the Activity and takes it through its start-up lifecycle with
        // setup(), and the MapView becomes its content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);

        // Set before the renderer is created and started, and set again to empty for the second
        // renderer at the end.
        PIRendererSettings.styleUri = "asset://indoor-style.json";
        PIRenderMap renderMap = new PIRenderMap();
        // Both callbacks only print, so the output shows whether the style loaded or failed.
        renderMap.setPiRendererDelegate(new PIRendererDelegate() {
            @Override public void onMapReady() { System.out.println("map ready"); }
            @Override public void onMapError(String message) { System.out.println("map error: " + message); }
        });
        // A one-element array lets the handler lambda, which can only capture effectively final
        // locals, still replace the last event string.
        String[] lastEvent = {""};
        List<String> puckUpdates = new ArrayList<>();
        // Proxy.newProxyInstance routes every PIMapViewEventDelegate method to the one handler
        // below. Returning null works because all of those methods are void.
        renderMap.setPIMapViewEventDelegate((PIMapViewEventDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PIMapViewEventDelegate.class}, (proxy, method, args) -> {
                    // args is null for methods without parameters, so onMapMove logs as "event:
                    // onMapMove" and onSelectPOI("gate-7") logs as "event: onSelectPOI [gate-7]".
                    String event = "event: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args));
                    // Puck updates are collected, not printed. Any other event prints only when it
                    // differs from the one before, so a burst of identical onMapMove calls shows
                    // once.
                    if (method.getName().equals("onPuckLocationUpdate")) puckUpdates.add(event);
                    else if (!event.equals(lastEvent[0])) System.out.println(event);
                    // Also updated for puck events, so a puck update between two identical events
                    // lets the second one print.
                    lastEvent[0] = event;
                    return null;
                }));
        // The start centre is longitude then latitude, the same order as every coordinate array in
        // this run.
        renderMap.onCreate(mapView, new double[]{55.2744, 25.1972}, 300);
        // Lets the tasks that onCreate queued on the main looper run before anything is drawn.
        idle();

        // One feature: a square ring from 55.273 to 55.276 longitude and 25.196 to 25.199
        // latitude, closed by repeating its first corner, with fill and stroke carried in its
        // properties.
        String floor = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{\"fill\":\"#EEEEEE\",\"stroke\":\"#999999\"},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[55.273,25.196],[55.276,25.196],[55.276,25.199],[55.273,25.199],[55.273,25.196]]]}}]}";
        renderMap.drawMapGeoJson(1, floor, LayerType.Floor.getTypeKey(), false).Add(15, false);

        // Three distinct corners plus a repeat of the first make a closed triangle between
        // longitudes 55.2770 and 55.2790, east of the floor square.
        PolygonConfiguration venue = new PolygonConfiguration().setLayerId("venue-1").setBorderLineId("venue-1-border")
                .setCoordinates(List.of(new double[]{55.2770, 25.1960}, new double[]{55.2790, 25.1960}, new double[]{55.2790, 25.1980}, new double[]{55.2770, 25.1960}))
                .setFillColor("#BBDEFB").setPropertyKey(EventsTypes.VENUE).setPropertyId("venue-1").setLayerBelow(LayerType.VenuePolygon.getTypeKey());
        renderMap.drawPolygon(venue);

        // A plain 24 by 24 red bitmap serves as every icon in the run.
        Bitmap icon = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // Gate 7 sits inside the floor square, at the spot the first tap() below aims at.
        MarkerConfiguration marker = new MarkerConfiguration().setLayerId("gate-7").setPropertyKey(EventsTypes.POI).setPropertyId("gate-7")
                .setCoordinatesArray(new double[]{55.2735, 25.1985}).setLabelText("Gate 7").setLayerBelow(LayerType.Poi.getTypeKey());
        renderMap.addLabelMarker(marker, icon);
        // Only the layer id and coordinate are set, so the rest of MarkerConfiguration keeps its
        // defaults, e.g. propertyKey MARKER and iconSize 1.
        renderMap.addSelectedLocationMarker(new MarkerConfiguration().setLayerId("selected").setCoordinatesArray(new double[]{55.2750, 25.1980}), icon, false);

        // Three points on a diagonal; the same three points are drawn again later as the walked
        // line.
        LineWithMarkerConfiguration route = new LineWithMarkerConfiguration().setIdentifier("route")
                .setCoordinates(List.of(new double[]{55.2740, 25.1970}, new double[]{55.2745, 25.1975}, new double[]{55.2750, 25.1980}))
                .setSourceIcon(icon).setDestinationIcon(icon).setNodeSource(true);
        renderMap.drawLineWithMarkersBelow(route).add();
        idle();
        // Reads back what all the drawing calls since the first idle() left in the style.
        print(mapView, "floor, venue, markers and route");

        // Four coordinates closing back on the first form a small triangle inside the floor
        // square; feature() also takes that first corner as the centre.
        MapFeature room = feature("room-1", EventsTypes.POI, new double[]{55.2731, 25.1961}, new double[]{55.2735, 25.1961}, new double[]{55.2735, 25.1965}, new double[]{55.2731, 25.1961});
        room.fillColor = "#FFE0B2";
        room.fillOpacity = 1.0;
        room.lineColor = "#FB8C00";
        room.lineOpacity = 1.0;
        room.extrusionHeight = 4.0;
        // Fill and outline get separate layer configurations, rooms and rooms-line.
        renderMap.addPolygons(List.of(room), new LayerConfiguration.Builder("rooms", "rooms", LayerType.PoiPolygon).build(),
                new LayerConfiguration.Builder("rooms-line", "rooms-line", LayerType.PoiPolygon).build());
        MapFeature shop = feature("shop-1", EventsTypes.POI, new double[]{55.2733, 25.1963});
        shop.textField = "Shop";
        renderMap.addSymbols(List.of(shop), new LayerConfiguration.Builder("shops", "shops", LayerType.Poi).build(), false);
        // No event type; these are the route's three points again.
        MapFeature walked = feature("walked", null, new double[]{55.2740, 25.1970}, new double[]{55.2745, 25.1975}, new double[]{55.2750, 25.1980});
        // Replaces the centre that feature() took from the first point with the middle one.
        walked.centerCoordinate = new MapFeature.Coordinate(55.2745, 25.1975);
        renderMap.addLines(List.of(walked), new LayerConfiguration.Builder("walked", "walked", LayerType.ProgressLine).build());
        MapFeature node = feature("node-1", null, new double[]{55.2745, 25.1975});
        node.circleRadius = 5.0;
        renderMap.addCircles(List.of(node), new LayerConfiguration.Builder("nodes", "nodes", LayerType.Node).build());
        // room is reused here, wrapped in a new mutable ArrayList as the kiosk list is. This layer
        // and models both set minZoom 15.0, below the zoom 17 that setCamera uses later.
        renderMap.addExtrudedPolygons(new ArrayList<>(List.of(room)), new LayerConfiguration.Builder("rooms-3d", "rooms-3d", LayerType.Model).minZoom(15.0).build(), 0.8, false);
        MapFeature kiosk = feature("kiosk", EventsTypes.POI, new double[]{55.2736, 25.1966});
        kiosk.modelUri = "asset://kiosk.glb";
        renderMap.addModels(new ArrayList<>(List.of(kiosk)), new LayerConfiguration.Builder("models", "models", LayerType.Model).minZoom(15.0).build());
        // Takes the layer id given to the models builder.
        renderMap.showModels("models");
        idle();
        print(mapView, "feature layers and 3D");

        // The same coordinate is the first of the three puck locations below.
        renderMap.setLocationIndicatorCoordinate(new double[]{55.2741, 25.1971});
        renderMap.setLocationIndicatorColor(Color.BLUE, Color.CYAN, Color.LTGRAY);
        renderMap.setLocationIndicatorBearing(90, true);
        // Reads back the location-indicator layer's circle-color. The cast needs the stored value
        // to be an Integer, and toHexString puts alpha first, so Color.BLUE would print as
        // ff0000ff.
        System.out.println("indicator at " + Arrays.toString(renderMap.getLocationIndicatorCoordinate())
                + ", circle-color " + Integer.toHexString((Integer) LayerUtils.getLayer(mapView.getMapboxMap().getStyle(), "location-indicator").properties.get("circle-color")));

        // Duration 0, so the move needs no animation time, with the centre on the floor square's
        // east edge at zoom 17.
        renderMap.setCamera(new CenterConfiguration().setCenter(new double[]{55.2760, 25.1975}).setZoom(17).setDuration(0), false, true);
        idle();
        print(mapView, "setCamera");
        // Southwest and northeast corners span both the floor square and the venue triangle, and
        // setMapBounds gets the same two corners.
        renderMap.cameraFitOnBounding(new ArrayList<>(List.of(new double[]{55.2730, 25.1960}, new double[]{55.2790, 25.1990})), 20, 0);
        renderMap.setMapBounds(List.of(new double[]{55.2730, 25.1960}, new double[]{55.2790, 25.1990}), 200);
        idle();
        print(mapView, "cameraFitOnBounding + setMapBounds");

        // Taps go through screen pixels, so they depend on the camera left by the bounds calls.
        // They hit the gate-7 marker, then a point inside the venue triangle, then one on the
        // floor's east edge away from every marker.
        tap(mapView, 55.2735, 25.1985);
        tap(mapView, 55.2785, 25.1965);
        tap(mapView, 55.2760, 25.1989);
        // A 50 px horizontal drag from (100,100) to (150,100), with zero timestamps like the taps.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 100, 0));

        // Called before the location updates below, whose onPuckLocationUpdate calls the proxy
        // collects into puckUpdates.
        renderMap.registerPuckUpdate();
        // The second location is 0.00002 degrees of longitude east of the first, about 2 m at this
        // latitude and under PIRConfig.distancePuckAnimationThreshold of 10. The third is about
        // 420 m from the second.
        for (double[] fix : new double[][]{{55.2741, 25.1971}, {55.27412, 25.1971}, {55.2780, 25.1985}}) {
            renderMap.updateLocationComponent(fix[0], fix[1], false);
            idle();
            // Needs at least one update per location, since on an empty list get(-1) throws
            // IndexOutOfBoundsException. Clearing afterwards makes each count cover one location.
            System.out.println(puckUpdates.size() + " puck update(s), last " + puckUpdates.get(puckUpdates.size() - 1));
            puckUpdates.clear();
        }
        // Prints, as GeoJSON, the indicator position the location component ended on.
        System.out.println("puck at " + LocationComponentUtils.getLocationComponent(mapView).indicatorPosition.toJson());

        // An IllegalStateException from the empty GeoJSON is printed instead of ending the test;
        // any other exception still fails it.
        try {
            renderMap.drawMapGeoJson(2, "", LayerType.Floor.getTypeKey(), false);
        } catch (IllegalStateException e) {
            System.out.println("drawMapGeoJson(\"\"): " + e);
        }
        // Releases this renderer before the second one is built.
        renderMap.release();

        // The second renderer gets this empty uri and a fresh MapView that is never made the
        // content view, and idle() lets its load outcome reach the delegate.
        PIRendererSettings.styleUri = "";
        PIRenderMap broken = new PIRenderMap();
        broken.setPiRendererDelegate(new PIRendererDelegate() {
            @Override public void onMapReady() { System.out.println("map ready"); }
            @Override public void onMapError(String message) { System.out.println("map error: " + message); }
        });
        broken.onCreate(new MapView(activity), new double[]{55.2744, 25.1972}, 0);
        idle();
    }

    /**
     * Builds a MapFeature whose centre is the first coordinate and whose list holds every pair in
     * the order given. Passing no coordinates makes coordinates[0] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static MapFeature feature(String id, EventsTypes type, double[]... coordinates) {
        MapFeature feature = new MapFeature(id, type);
        feature.centerCoordinate = new MapFeature.Coordinate(coordinates[0][0], coordinates[0][1]);
        feature.coordinates = new ArrayList<>();
        for (double[] c : coordinates) feature.coordinates.add(new MapFeature.Coordinate(c[0], c[1]));
        return feature;
    }

    private static void tap(MapView mapView, double longitude, double latitude) {
        // pixelForCoordinate uses the current camera, so the same longitude and latitude map to
        // different pixels after each camera change.
        ScreenCoordinate pixel = mapView.getMapboxMap().pixelForCoordinate(Point.fromLngLat(longitude, latitude));
        // DOWN then UP at one point with no move between, both at time 0.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) pixel.x, (float) pixel.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (float) pixel.x, (float) pixel.y, 0));
    }

    /**
     * Prints a step heading, the ids of every non-background layer, the feature count of each
     * source (null features count as 0), and the camera's centre, zoom, bearing and pitch.
     */
    private static void print(MapView mapView, String step) {
        Style style = mapView.getMapboxMap().getStyle();
        List<String> layers = new ArrayList<>();
        for (Layer layer : style.layers) if (!layer.getType().equals("background")) layers.add(layer.getLayerId());
        StringBuilder sources = new StringBuilder();
        style.sources.forEach((id, source) -> sources.append(id).append('=').append(source.getFeatures() == null ? 0 : source.getFeatures().size()).append(' '));
        CameraState camera = mapView.getMapboxMap().getCameraState();
        System.out.printf("%s%n  layers: %s%n  features: %s%n  camera: centre %.5f,%.5f zoom %.2f bearing %.1f pitch %.1f%n", step, layers, sources.toString().trim(),
                camera.getCenter().longitude(), camera.getCenter().latitude(), camera.getZoom(), camera.getBearing(), camera.getPitch());
    }

    /**
     * Advances the main looper's clock by 2 seconds and runs every task due by then, so a 1000 ms
     * camera animation, CenterConfiguration's default duration, finishes inside one call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
