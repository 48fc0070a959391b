/*
 * Runs PIRenderMap end to end under Robolectric. setUp puts a MapView into a fresh Activity,
 * points PIRendererSettings.styleUri at an asset style and calls onCreate; each test then checks
 * the resulting Style, camera, plugins and the shared events list. Both delegates append one
 * string per callback to events, so tests compare exact call sequences such as "onSelectCampus
 * [campus-1]". Time moves only through idle, which runs the paused main looper for a given span,
 * so any step that is posted or animated is followed by idle before it is checked. Layer order is
 * checked through indices in style().layers, where a lower index is drawn beneath a higher one.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.MapView;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.LocationIndicatorLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.plugin.compass.CompassPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.gestures.GesturesUtils;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import penguin.com.pennav.renderer.Interface.PIMapViewEventDelegate;
import penguin.com.pennav.renderer.Interface.PIRendererDelegate;
import penguin.com.pennav.renderer.Util.CalculateMapZoomLevel;
import penguin.com.pennav.renderer.mapbox.Configurations.CenterConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.LineWithMarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.CircleInfo;
import penguin.com.pennav.renderer.mapbox.Models.LayerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.MapFeature;
import penguin.com.pennav.renderer.mapbox.Models.PILine;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;
import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

/** Every feature through PIRenderMap, as an app joins it, on the Mapbox stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PIRenderMapTest {
    /**
     * One polygon feature with fill and height properties; the floor test expects exactly one
     * feature in the drawn source, so adding a feature here changes that count.
     */
    private static final String FLOOR = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{\"fill\":\"#EEEEEE\",\"height\":3},"
            + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[55.273,25.196],[55.276,25.196],[55.276,25.199],[55.273,25.196]]]}}]}";
    /**
     * Delegate callbacks in call order, shared by every PIRenderMap a test creates. Arguments are
     * formatted with Arrays.toString, so a callback given (55.01, 25.0) is logged as
     * "onPuckLocationUpdate [55.01, 25.0]".
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private MapView mapView;
    private PIRenderMap renderMap;
    /**
     * A 20 by 20 solid red bitmap used for every marker and line icon, so image widths of 30, 36
     * or 40 seen in the tests come from the renderer's sizing and not from this bitmap.
     */
    private Bitmap icon;

    /**
     * Runs before each test, so each test starts with a loaded style, the anchor layers in place
     * and events holding only onMapReady.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new MapView(activity);
        activity.setContentView(mapView);
        icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // Must be set before onCreate; the lifecycle test reads the same value back as the map's
        // styleUri, and an empty value produces onMapError instead.
        PIRendererSettings.styleUri = "asset://style.json";
        renderMap = newRenderMap();
        // Coordinate arrays are longitude first throughout these tests; 55.2744, 25.1972 is also
        // the spot the tap test hits first.
        renderMap.onCreate(mapView, new double[]{55.2744, 25.1972}, 300);
        // idle(0) runs work already posted to the main looper without moving the clock forward, so
        // callbacks such as onMapReady arrive before the test body runs.
        idle(0);
    }

    /**
     * Each map gets its own delegate objects, but all of them write to the same events list, so a
     * second map in one test adds to the first map's entries.
     */
    private PIRenderMap newRenderMap() {
        PIRenderMap map = new PIRenderMap();
        map.setPiRendererDelegate(new PIRendererDelegate() {
            @Override public void onMapReady() { events.add("onMapReady"); }
            @Override public void onMapError(String message) { events.add("onMapError " + message); }
        });
        // A dynamic Proxy implements every PIMapViewEventDelegate method at once by logging the
        // name and returning null. That null is only valid for methods that return void or a
        // reference type.
        map.setPIMapViewEventDelegate((PIMapViewEventDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PIMapViewEventDelegate.class}, (proxy, method, args) -> {
                    // The Proxy passes a null args array for methods with no parameters, which
                    // gives bare entries such as "onMapClicked".
                    events.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));
        return map;
    }

    /**
     * Moves the looper clock forward by millis and runs everything that falls due. The puck test
     * depends on these spans: the puck has not moved after idle(500) and has arrived after a total
     * of 2100 ms.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Style style() {
        return mapView.getMapboxMap().getStyle();
    }

    /**
     * Returns null when no layer has this id, and the removal checks rely on that.
     */
    private Layer layer(String id) {
        return LayerUtils.getLayer(style(), id);
    }

    /**
     * Gives -1 for a missing layer, because indexOf finds no null entry. A check of the form
     * index(anchor) - 1 == index(id) means the layer sits directly below its anchor.
     */
    private int index(String id) {
        return style().layers.indexOf(layer(id));
    }

    /**
     * Throws NullPointerException when the source is missing, so the removal checks use
     * style().sources.get directly.
     */
    private List<Feature> features(String sourceId) {
        return style().sources.get(sourceId).getFeatures();
    }

    private GesturesPlugin gestures() {
        return GesturesUtils.getGestures(mapView);
    }

    /**
     * Projects the coordinate to a screen pixel, then sends DOWN and UP at that same pixel with
     * zero event times, so the map sees a click and not a drag.
     */
    private void tap(double longitude, double latitude) {
        ScreenCoordinate pixel = mapView.getMapboxMap().pixelForCoordinate(Point.fromLngLat(longitude, latitude));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) pixel.x, (float) pixel.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (float) pixel.x, (float) pixel.y, 0));
    }

    /**
     * The centre is set to the first coordinate and the coordinate list holds every point in
     * order. Tests change centerCoordinate afterwards when the centre matters, as the line test
     * does.
     */
    private MapFeature feature(String id, EventsTypes type, double[]... coordinates) {
        MapFeature feature = new MapFeature(id, type);
        feature.centerCoordinate = new MapFeature.Coordinate(coordinates[0][0], coordinates[0][1]);
        feature.coordinates = new ArrayList<>();
        for (double[] c : coordinates) feature.coordinates.add(new MapFeature.Coordinate(c[0], c[1]));
        return feature;
    }

    @Test
    public void lifeCycleLoadsStyleAddsAnchorsAndReportsReady() {
        assertEquals(List.of("onMapReady"), events);
        assertEquals("asset://style.json", mapView.getMapboxMap().styleUri);
        // Requires LayerType to declare its anchors bottom to top: each anchor's layer index must
        // be above the index of the one declared before it.
        for (int i = 1; i < LayerType.values().length; i++) {
            assertTrue(index(LayerType.values()[i - 1].getTypeKey()) < index(LayerType.values()[i].getTypeKey()));
        }
        // After setup the compass plugin is expected to hold a bitmap image.
        assertNotNull(((CompassPlugin) mapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID")).image.bitmap);
        assertEquals(activity, renderMap.getContext());
        assertEquals("1.0.0_10", PIRenderMap.getVersion());
        // After release, getContext must throw NullPointerException rather than return the
        // Activity.
        renderMap.release();
        assertThrows(NullPointerException.class, () -> renderMap.getContext());
    }

    @Test
    public void lifeCycleReportsStyleLoadErrorAndOneArgumentSetMapView() {
        // An empty styleUri must arrive as onMapError with this exact message, and the other
        // MapView must be left with no style and no debug options.
        PIRendererSettings.styleUri = "";
        MapView other = new MapView(activity);
        PIRenderMap map = newRenderMap();
        // setMapView with only the view is enough to start loading, with no centre or zoom given.
        map.setMapView(other);
        idle(0);
        assertEquals("onMapError Style uri is empty", events.get(events.size() - 1));
        assertNull(other.getMapboxMap().getStyle());
        assertTrue(other.getMapboxMap().debugOptions.isEmpty());
    }

    @Test
    public void cameraMovesFitsAndBounds() throws Exception {
        renderMap.setCenter(new double[]{55.28, 25.2}, 17);
        // With the last argument 0, the new pitch and bearing can be read at once, without idle.
        renderMap.setMapPitchAndBearing(30, 90, 0);
        CameraState camera = mapView.getMapboxMap().getCameraState();
        assertEquals(55.28, camera.getCenter().longitude(), 1e-9);
        assertEquals(17, renderMap.getZoomLevel(), 1e-9);
        assertEquals(30, renderMap.getMapPitch(), 1e-9);
        assertEquals(90, renderMap.getBearing(), 1e-9);

        // The fit is animated, so the test waits up to five seconds on the completion callback
        // rather than idling for a fixed span.
        CountDownLatch done = new CountDownLatch(1);
        ArrayList<double[]> box = new ArrayList<>(List.of(new double[]{55.27, 25.19}, new double[]{55.29, 25.21}));
        renderMap.cameraFitOnBoundingWithBearing(box, 45, new Rect(10, 10, 10, 10), 10, 300, 600, finished -> done.countDown());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        camera = mapView.getMapboxMap().getCameraState();
        assertEquals(25.2, camera.getCenter().latitude(), 1e-3);
        // The fitted zoom must equal calculateMaxZoom for the same corners and sizes, so the
        // renderer's zoom choice and this helper have to change together. Pitch also drops back to
        // 0 from the 30 set above.
        assertEquals(CalculateMapZoomLevel.calculateMaxZoom(box.get(0), box.get(1), 300, 600, 251), camera.getZoom(), 1e-9);
        assertEquals(0, camera.getPitch(), 1e-9);

        // Fitting with padding 20 centres on the box midpoint, longitude 55.28, halfway between
        // 55.27 and 55.29. The larger padding of 100 must then give a lower zoom for the same box.
        renderMap.cameraFitOnBounding(box, 20, 0);
        camera = mapView.getMapboxMap().getCameraState();
        assertEquals(55.28, camera.getCenter().longitude(), 1e-6);
        double fitted = camera.getZoom();
        renderMap.cameraFitOnBounding(box, 100, 0);
        assertTrue(mapView.getMapboxMap().getCameraState().getZoom() < fitted);

        // A maximum zoom of 18 clamps the later request for zoom 20.
        renderMap.setMaxZoom(18.0);
        renderMap.setCenter(new double[]{55.28, 25.2}, 20);
        assertEquals(18, renderMap.getZoomLevel(), 1e-9);
        // The bounds are expected to reach past the box: the southwest longitude moves from 55.27
        // to about 55.259 and the northeast latitude from 25.21 to about 25.22.
        renderMap.setMapBounds(List.of(new double[]{55.27, 25.19}, new double[]{55.29, 25.21}), 1113.2);
        assertEquals(55.259, mapView.getMapboxMap().getBounds().getBounds().southwest.longitude(), 1e-3);
        assertEquals(25.22, mapView.getMapboxMap().getBounds().getBounds().northeast.latitude(), 1e-3);
        // After removeMapBounds and a second of looper time, the bounds cover the whole world
        // again, with southwest longitude -180.
        renderMap.removeMapBounds();
        idle(1000);
        assertEquals(-180, mapView.getMapboxMap().getBounds().getBounds().southwest.longitude(), 1e-9);
    }

    @Test
    public void cameraFollowsCenterConfigurationOnlyWhenForcedOrChanged() {
        CenterConfiguration configuration = new CenterConfiguration().setCenter(new double[]{55.3, 25.3}).setZoom(18).setDuration(0);
        // With the third argument false, zoom stays at 14, the value after setUp, even though the
        // configuration asks for 18. The next call, with true, applies it.
        renderMap.setCamera(configuration, true, false);
        idle(0);
        assertEquals(14, renderMap.getZoomLevel(), 1e-9);
        renderMap.setCamera(configuration, true, true);
        idle(0);
        assertEquals(18, renderMap.getZoomLevel(), 1e-9);
        assertEquals(55.3, mapView.getMapboxMap().getCameraState().getCenter().longitude(), 1e-9);
        // A centre at latitude 95 lies outside -90 to 90, and this configuration is expected to
        // leave the camera at zoom 18.
        renderMap.setCamera(new CenterConfiguration().setCenter(new double[]{55.0, 95.0}).setZoom(12), true, true);
        idle(0);
        assertEquals(18, renderMap.getZoomLevel(), 1e-9);
        renderMap.setBearing(120, 0);
        assertEquals(120, renderMap.getBearing(), 1e-9);
    }

    @Test
    public void cameraCompassAndInteraction() {
        // Only the second value is checked, and it must end up as the compass right margin.
        renderMap.setCompassPosition(40f, 12f);
        idle(0);
        CompassPlugin compass = mapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID");
        assertEquals(12f, compass.marginRight, 0);
        // Calls the first registered compass click listener directly; the click must reach the
        // delegate as onCompassClicked.
        compass.clickListeners.get(0).onCompassClick();
        idle(0);
        assertTrue(events.contains("onCompassClicked"));
        // Disabling interaction must set all ten gesture settings the plugin tracks to false.
        renderMap.setInteractionWithMap(false);
        assertEquals(10, gestures().settings.size());
        assertFalse(gestures().settings.containsValue(true));
    }

    @Test
    public void markersAreDrawnHiddenAndRemoved() {
        MarkerConfiguration marker = new MarkerConfiguration().setLayerId("gate").setPropertyKey(EventsTypes.POI).setPropertyId("gate-7")
                .setCoordinatesArray(new double[]{55.27, 25.19}).setLabelText("Gate 7").setLayerBelow(LayerType.Poi.getTypeKey());
        renderMap.addLabelMarker(marker, icon);
        // setLayerBelow places the marker layer directly beneath the Poi anchor.
        assertEquals(index(LayerType.Poi.getTypeKey()) - 1, index("gate"));
        assertEquals("Gate 7", layer("gate").properties.get("text-field"));
        // The property id is stored under the key of the chosen EventsTypes, here "poi", which is
        // the key tap routing reads.
        assertEquals("gate-7", features("gate").get(0).getStringProperty("poi"));
        // The marker image is registered under the layer id, so removal below also clears it.
        assertNotNull(style().getStyleImage("gate"));

        // Passing false is expected to hide the layer.
        renderMap.hideMarkerByNameId(false, "gate");
        idle(0);
        assertEquals(Visibility.NONE, layer("gate").getVisibility());
        // Removal clears the layer, source and image that all share the id "gate".
        renderMap.removeMarkerByName("gate");
        idle(0);
        assertNull(layer("gate"));
        assertNull(style().sources.get("gate"));
        assertNull(style().getStyleImage("gate"));

        // The selected circle image is expected to be 40 wide, matching the 40 passed, and its
        // label is the last argument, "12".
        renderMap.prepareSelectedCircleMarkerWithImage(marker.setLayerId("selected"), icon, "#00FF00", 40, 30, "12");
        assertEquals("12", layer("selected").properties.get("text-field"));
        assertEquals(40, style().getStyleImage("selected").getWidth());
        // A radius of 15f gives an image 30 wide, twice the radius.
        renderMap.prepareCircleMarkerWithImage(marker.setLayerId("circle"), icon, 15f);
        assertEquals(30, style().getStyleImage("circle").getWidth());
        // prepareLabelMarker returns an object that has to be added; the layer only exists after
        // add().
        renderMap.prepareLabelMarker(marker.setLayerId("prepared")).add();
        assertNotNull(layer("prepared"));

        // Both "pois" and "landMark-pois" are added so the test can show that removing by source
        // id "pois" also removes the "landMark-pois" layer and source.
        renderMap.addLabelMarker(marker.setLayerId("pois"), icon);
        renderMap.addLabelMarker(marker.setLayerId("landMark-pois"), icon);
        renderMap.hidePoiMarkersBySourceID(false, "pois", "");
        idle(0);
        assertEquals(Visibility.NONE, layer("pois").getVisibility());
        renderMap.removePoisMarkerBySourceID("pois");
        idle(0);
        assertNull(layer("landMark-pois"));
        assertNull(style().sources.get("landMark-pois"));
    }

    @Test
    public void selectedLocationMarkerFollowsPuckOnlyInKeepFocusMode() {
        renderMap.setLocationIndicatorCoordinate(new double[]{55.1, 25.1});
        MarkerConfiguration marker = new MarkerConfiguration().setLayerId("selected").setCoordinatesArray(new double[]{55.2, 25.2});
        // With the last argument true, the marker starts at the indicator coordinate 55.1 and not
        // at the configured 55.2.
        renderMap.addSelectedLocationMarker(marker, icon, true);
        assertEquals(55.1, ((Point) features("selected").get(0).geometry()).longitude(), 1e-9);
        // Once puck updates are registered, a puck move carries the marker to 55.5 after the 2100
        // ms span.
        renderMap.registerPuckUpdate();
        renderMap.updateLocationComponent(55.5, 25.5, true);
        idle(2100);
        assertEquals(55.5, ((Point) features("selected").get(0).geometry()).longitude(), 1e-9);
        // After removeSelectedLocationMarker, the source keeps its last point, 55.5, even though
        // the puck then moves to 55.6.
        renderMap.removeSelectedLocationMarker();
        renderMap.updateLocationComponent(55.6, 25.6, true);
        idle(100);
        assertEquals(55.5, ((Point) features("selected").get(0).geometry()).longitude(), 1e-9);
    }

    @Test
    public void polygonsAreDrawnHiddenAndShown() {
        renderMap.drawPolygon(new PolygonConfiguration().setLayerId("hall").setBorderLineId("hall-border").setFillColor("#123456")
                .setCoordinates(List.of(new double[]{55.0, 25.0}, new double[]{55.1, 25.0}, new double[]{55.1, 25.1}, new double[]{55.0, 25.0}))
                .setLayerBelow(LayerType.VenuePolygon.getTypeKey()));
        assertEquals("#123456", layer("hall").properties.get("fill-color"));
        // Only the border line is checked against the VenuePolygon anchor, where it must sit
        // directly beneath it.
        assertEquals(index(LayerType.VenuePolygon.getTypeKey()) - 1, index("hall-border"));
        // Hiding and showing take the fill and border ids together and take effect without idle.
        renderMap.hidePolygons("hall", "hall-border");
        assertEquals(Visibility.NONE, layer("hall").getVisibility());
        assertEquals(Visibility.NONE, layer("hall-border").getVisibility());
        renderMap.showPolygons("hall", "hall-border");
        assertEquals(Visibility.VISIBLE, layer("hall-border").getVisibility());
    }

    @Test
    public void floorsAreDrawnDimmedListedAndRemoved() {
        // An empty GeoJSON string is rejected with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> renderMap.drawMapGeoJson(1, "", "floor", false));
        // Layer and source ids are built as "floor_" followed by the level, 2, and a suffix; the
        // 3D fill sits directly below the Floor anchor.
        renderMap.drawMapGeoJson(2, FLOOR, LayerType.Floor.getTypeKey(), true).Add(15, true);
        idle(0);
        assertEquals(index(LayerType.Floor.getTypeKey()) - 1, index("floor_2_fillLayer3d"));
        assertEquals(1, features("floor_2_Source").size());
        // After the floor is drawn, the overlay background opacity is expected at 0.2;
        // OverlayStatus.Normal later brings it to 0.0 and reports onOverlayChanged.
        assertEquals(0.2f, layer(LayerType.Overlay.getTypeKey()).properties.get("background-opacity"));
        // getDrawnLayers is queried by the prefix "floor_2"; ids are lower-cased and sorted before
        // comparing, so neither their case nor their order matters.
        assertEquals(List.of("floor_2_filllayer", "floor_2_filllayer3d", "floor_2_linelayer"),
                renderMap.getDrawnLayers("floor_2").stream().map(String::toLowerCase).sorted().collect(java.util.stream.Collectors.toList()));

        renderMap.updateOverlayLayer(OverlayStatus.Normal);
        idle(0);
        assertEquals(0.0, layer(LayerType.Overlay.getTypeKey()).properties.get("background-opacity"));
        assertTrue(events.contains("onOverlayChanged [Normal]"));

        // removeFloor names only the fill and line layers, yet getDrawnLayers must be empty
        // afterwards, so the 3D fill goes too.
        renderMap.removeFloor("floor_2_fillLayer", "floor_2_lineLayer", "floor_2_Source");
        idle(0);
        assertTrue(renderMap.getDrawnLayers("floor_2").isEmpty());
        assertNull(style().sources.get("floor_2_Source"));
    }

    @Test
    public void routesAreDrawnBelowTheirAnchorsAndRemoved() {
        // setNodeSource(true) adds a source marker, whose image is expected to be 36 wide although
        // the icon is 20.
        LineWithMarkerConfiguration route = new LineWithMarkerConfiguration().setIdentifier("route")
                .setCoordinates(List.of(new double[]{55.0, 25.0}, new double[]{55.1, 25.1})).setSourceIcon(icon).setDestinationIcon(icon)
                .setNodeSource(true).setLineWidth(5f);
        PILine line = renderMap.drawLineWithMarkersBelow(route);
        line.add();
        idle(0);
        // The route line sits directly below the Line anchor, and its border directly below the
        // line.
        assertEquals(index(LayerType.Line.getTypeKey()) - 1, index("route"));
        assertEquals(index("route") - 1, index("routeBorder"));
        assertEquals(5f, layer("route").properties.get("line-width"));
        assertEquals(index(LayerType.PathNode.getTypeKey()) - 1, index("route_MarkerSource"));
        assertEquals(36, style().getStyleImage("route_MarkerSource").getWidth());
        // The line geometry is held in the source named "MY_LINE" followed by the identifier.
        assertEquals(LineString.class, features("MY_LINEroute").get(0).geometry().getClass());
        // Remove(true) also removes the marker layers, such as route_MarkerSource2.
        line.Remove(true);
        idle(0);
        assertNull(layer("route"));
        assertNull(layer("route_MarkerSource2"));

        // A maneuver arrow goes below the Arrow anchor, its second marker goes below the Line
        // anchor, and no first marker layer is created.
        PILine arrow = renderMap.drawLineWithMarkersBelow(LayerType.Arrow, route.setIdentifier("maneuver"), 90f);
        arrow.addManeuverArrow();
        idle(0);
        assertEquals(index(LayerType.Arrow.getTypeKey()) - 1, index("maneuver"));
        assertEquals(index(LayerType.Line.getTypeKey()) - 1, index("maneuver_MarkerSource2"));
        assertNull(layer("maneuver_MarkerSource"));

        // With drawsLine false, add() creates the marker layers but no line layer.
        PILine markersOnly = renderMap.drawLineWithMarkersBelow(route.setIdentifier("markers"));
        markersOnly.drawsLine = false;
        markersOnly.add();
        idle(0);
        assertNotNull(layer("markers_MarkerSource"));
        assertNull(layer("markers"));
        // None of the route steps above may write to the "PIRenderer" log tag.
        assertTrue(ShadowLog.getLogsForTag("PIRenderer").isEmpty());
        // With the last two constructor arguments null, the arrow is appended as the topmost layer
        // of the style.
        PILine unanchored = new PILine(mapView, "unanchored", route.getCoordinates(), "#FF0000", "#000000", null, null);
        unanchored.addManeuverArrow();
        idle(0);
        assertEquals(style().layers.size() - 1, index("unanchored"));
    }

    @Test
    public void extrusionsAndModelsAreAddedShownAndHidden() {
        // minZoom is set on both the extrusion and the model configurations but is not asserted.
        LayerConfiguration extrusions = new LayerConfiguration.Builder("buildings", "buildings", LayerType.Model).minZoom(15.0).build();
        MapFeature building = feature("b1", EventsTypes.VENUE, new double[]{55.0, 25.0}, new double[]{55.1, 25.0}, new double[]{55.1, 25.1}, new double[]{55.0, 25.0});
        building.extrusionHeight = 30.0;
        building.fillColor = "#AAAAAA";
        // With the last argument false, the layer starts at fill-extrusion-opacity 0.0 until
        // showExtrudedPolygons sets it to the 0.8 passed.
        renderMap.addExtrudedPolygons(new ArrayList<>(List.of(building)), extrusions, 0.8, false);
        assertEquals(index(LayerType.Model.getTypeKey()) - 1, index("buildings"));
        // extrusionHeight is written to the feature as the "height" property.
        assertEquals(30.0, features("buildings").get(0).getNumberProperty("height").doubleValue(), 0);
        assertEquals(0.0, layer("buildings").properties.get("fill-extrusion-opacity"));
        renderMap.showExtrudedPolygons("buildings", 0.8);
        assertEquals(0.8, layer("buildings").properties.get("fill-extrusion-opacity"));
        // Hiding extrusions is expected to flatten them with a vertical scale of 0, and the
        // opacity is not checked.
        renderMap.hideExtrudedPolygons("buildings");
        assertEquals(0.0, layer("buildings").properties.get("fill-extrusion-vertical-scale"));

        MapFeature model = feature("m1", EventsTypes.POI, new double[]{55.0, 25.0});
        model.modelUri = "asset://m1.glb";
        renderMap.addModels(new ArrayList<>(List.of(model)), new LayerConfiguration.Builder("models", "models", LayerType.Model).minZoom(15.0).build());
        // Model URIs are registered in the style under the feature id.
        assertEquals("asset://m1.glb", style().models.get("m1"));
        // A new model layer starts at opacity 0, stored as a long; showModels sets it to 1.0 and
        // hideModels flattens it with a z scale of 0.01.
        assertEquals(0L, layer("models").properties.get("model-opacity"));
        renderMap.showModels("models");
        assertEquals(1.0, layer("models").properties.get("model-opacity"));
        renderMap.hideModels("models");
        assertEquals(List.of(1.0, 1.0, 0.01), layer("models").properties.get("model-scale"));
    }

    @Test
    public void featureLayersKeepTheirFeaturesAcrossCalls() {
        LayerConfiguration symbols = new LayerConfiguration.Builder("pois", "pois", LayerType.Poi).textSize(12.0).build();
        MapFeature a = feature("a", EventsTypes.POI, new double[]{55.0, 25.0});
        a.iconImage = icon;
        // A second addSymbols call with the same configuration appends to the source, so it holds
        // both a and b. After a second of looper time, icon-size must be 1.0.
        renderMap.addSymbols(List.of(a), symbols, true);
        renderMap.addSymbols(List.of(feature("b", EventsTypes.POI, new double[]{55.1, 25.1})), symbols, false);
        idle(1000);
        assertEquals(2, features("pois").size());
        assertEquals(1.0, (double) layer("pois").properties.get("icon-size"), 1e-9);
        assertEquals(index(LayerType.Poi.getTypeKey()) - 1, index("pois"));
        // A feature's iconImage is registered under the feature id.
        assertNotNull(style().getStyleImage("a"));

        // updateFeature sets one property on the feature with that id and leaves the feature in
        // place as the second entry.
        renderMap.updateFeature("b", "pois", "text", "Gate B");
        assertEquals("Gate B", features("pois").get(1).getStringProperty("text"));
        renderMap.addSymbols(List.of(feature("c", EventsTypes.POI, new double[]{55.2, 25.2})), new LayerConfiguration.Builder("other", "other", LayerType.Poi).build(), false);
        // moveFeature appends b after c in the target source.
        renderMap.moveFeature("b", "pois", "other");
        assertEquals(List.of("c", "b"), List.of(features("other").get(0).getStringProperty("id"), features("other").get(1).getStringProperty("id")));
        // Removing only "a" leaves pois empty, because b has already been moved out.
        renderMap.removeFeatures("pois", List.of("a"));
        assertTrue(features("pois").isEmpty());
        renderMap.removeAllFeatures("other");
        assertTrue(features("other").isEmpty());

        // filterFeatures builds an "in" expression on the id property. clearFilter replaces it
        // with a "!=" expression rather than removing the filter.
        renderMap.filterFeatures("pois", List.of("a"));
        assertEquals("[\"in\",[\"get\",\"id\"],[\"literal\",[a]]]", layer("pois").properties.get("filter").toString());
        renderMap.clearFilter("pois");
        assertTrue(layer("pois").properties.get("filter").toString().startsWith("[\"!=\""));
        renderMap.hideLayer("pois");
        assertEquals(Visibility.NONE, layer("pois").getVisibility());
        renderMap.showLayer("pois");
        assertEquals(Visibility.VISIBLE, layer("pois").getVisibility());

        renderMap.addImageWithCoordinates("pin", icon, new double[]{55.3, 25.3});
        // Unlike the other layers, which go below an anchor, the image layer sits directly above
        // the PathNode anchor.
        assertEquals(index(LayerType.PathNode.getTypeKey()) + 1, index("pin"));
        assertEquals(25.3, ((Point) features("pin").get(0).geometry()).latitude(), 1e-9);
        Bitmap other = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // With true, addImage replaces the image already stored under "pin".
        renderMap.addImage("pin", other, true);
        assertEquals(other, style().getStyleImage("pin"));
    }

    @Test
    public void polygonsLinesAndCirclesFeatureLayers() {
        MapFeature room = feature("r1", EventsTypes.VENUE, new double[]{55.0, 25.0}, new double[]{55.1, 25.0}, new double[]{55.1, 25.1}, new double[]{55.0, 25.0});
        room.fillColor = "#FF0000";
        room.fillOpacity = 0.5;
        room.lineColor = "#000000";
        room.lineOpacity = 1.0;
        renderMap.addPolygons(List.of(room), new LayerConfiguration.Builder("rooms", "rooms", LayerType.PoiPolygon).build(),
                new LayerConfiguration.Builder("rooms-line", "rooms-line", LayerType.PoiPolygon).build());
        // The outline layer sits directly above the fill, and its features carry the id under the
        // "venue" key taken from EventsTypes.VENUE.
        assertEquals(index("rooms") + 1, index("rooms-line"));
        assertEquals("r1", features("rooms-line").get(0).getStringProperty("venue"));

        // walked has its centre at its middle point. The expected result is a line cut at the
        // centre, ending at longitude 55.1, while whole, with no centre, is kept.
        MapFeature walked = feature("walked", null, new double[]{55.0, 25.0}, new double[]{55.1, 25.0}, new double[]{55.2, 25.0});
        walked.centerCoordinate = new MapFeature.Coordinate(55.1, 25.0);
        MapFeature atStart = feature("atStart", null, new double[]{55.0, 25.0}, new double[]{55.1, 25.0});
        MapFeature whole = feature("whole", null, new double[]{55.0, 25.0}, new double[]{55.1, 25.0});
        whole.centerCoordinate = null;
        renderMap.addLines(List.of(walked, atStart, whole), new LayerConfiguration.Builder("walked", "walked", LayerType.ProgressLine).lineColor(Color.GRAY)
                .lineWidth(new TreeMap<>(Map.of(12.0, 2.0, 18.0, 8.0))).build());
        // The first two features must be walked and whole, so atStart, whose centre is its first
        // point, does not appear between them.
        assertEquals(List.of("walked", "whole"), List.of(features("walked").get(0).getStringProperty("id"), features("walked").get(1).getStringProperty("id")));
        List<Point> cut = ((LineString) features("walked").get(0).geometry()).coordinates();
        assertEquals(55.1, cut.get(cut.size() - 1).longitude(), 1e-6);
        // The TreeMap gives zoom stops in ascending order (12 then 18), and these become an
        // exponential interpolation with base 1.75.
        assertEquals("[\"interpolate\",[\"exponential\",[\"literal\",1.75]],[\"zoom\"],[\"literal\",12.0],[\"literal\",2.0],[\"literal\",18.0],[\"literal\",8.0]]",
                layer("walked").properties.get("line-width").toString());

        MapFeature dot = feature("dot", null, new double[]{55.0, 25.0});
        dot.circleRadius = 6.0;
        renderMap.addCircles(List.of(dot), new LayerConfiguration.Builder("dots", "dots", LayerType.Node).build());
        // circleRadius becomes the circle-radius feature property, and the circle source is
        // created with lineMetrics on.
        assertEquals(6.0, features("dots").get(0).getNumberProperty("circle-radius").doubleValue(), 0);
        assertTrue(style().sources.get("dots").lineMetrics);
    }

    @Test
    public void locationIndicatorIsMovedRecolouredAndSwitched() {
        renderMap.setLocationIndicatorCoordinate(new double[]{55.4, 25.4});
        assertEquals(55.4, renderMap.getLocationIndicatorCoordinate()[0], 0);
        assertEquals(25.4, ((Point) features("location-indicator").get(0).geometry()).latitude(), 1e-9);
        // The indicator position is written as a point feature, and its layer sits directly below
        // the LocationIndicator anchor.
        assertEquals(index(LayerType.LocationIndicator.getTypeKey()) - 1, index("location-indicator"));

        // Bearing 45 with true sets icon-rotate and shows the bearing layer.
        renderMap.setLocationIndicatorBearing(45, true);
        assertEquals(45.0, layer("location-indicator-bearing").properties.get("icon-rotate"));
        assertEquals(Visibility.VISIBLE, layer("location-indicator-bearing").getVisibility());
        renderMap.setLocationIndicatorBearingVisibility(false);
        assertEquals(Visibility.NONE, layer("location-indicator-bearing").getVisibility());
        // Hiding the indicator also hides its shadow circle layer.
        renderMap.setLocationIndicatorVisibility(false);
        assertEquals(Visibility.NONE, layer("location-indicator-shadow-circle").getVisibility());
        // The first colour goes to the indicator circle and the third to the accuracy circle.
        renderMap.setLocationIndicatorColor(Color.GREEN, Color.BLACK, Color.YELLOW);
        assertEquals(Color.GREEN, layer("location-indicator").properties.get("circle-color"));
        assertEquals(Color.YELLOW, layer("location-indicator-accuracy-circle").properties.get("circle-color"));
        renderMap.setLocationIndicatorOpacity(0.5);
        assertEquals(0.5, layer("location-indicator").properties.get("circle-opacity"));
        // Radius 40 becomes the value at the last zoom stop, 22, of the accuracy circle's zoom
        // interpolation.
        renderMap.setLocationIndicatorAccuracyRadius(40);
        assertTrue(layer("location-indicator-accuracy-circle").properties.get("circle-radius").toString().endsWith("[\"literal\",22.0],[\"literal\",40.0]]"));

        // Switching to the icon indicator puts a LocationIndicatorLayer under the same id, and the
        // bearing layer is gone afterwards.
        renderMap.setIconIndicator(true);
        assertTrue(layer("location-indicator") instanceof LocationIndicatorLayer);
        renderMap.setLocationIndicatorOpacity(0.8);
        assertNull(layer("location-indicator-bearing"));
        Bitmap blue = style().getStyleImage("location-indicator-navigation");
        // Recolouring the navigation arrow stores a different bitmap object under the same image
        // id.
        renderMap.updateNavigationArrowImageColor(Color.MAGENTA);
        assertNotSame(blue, style().getStyleImage("location-indicator-navigation"));
        renderMap.setLocationIndicatorCoordinate(new double[]{55.5, 25.5});
        // The LocationIndicatorLayer location is ordered latitude, longitude, altitude, the
        // reverse of the input array.
        assertEquals(List.of(25.5, 55.5, 0.0), layer("location-indicator").properties.get("location"));
        renderMap.setLocationIndicatorIconHeadingBearing(10);
        assertEquals(10.0, layer("location-indicator").properties.get("bearing"));

        // Circles are stacked in list order, with the later one above, and each gets a layer and a
        // source named by its id; removal takes the same list.
        List<CircleInfo> circles = List.of(new CircleInfo("outer", Color.BLUE, 20), new CircleInfo("inner", Color.WHITE, 10));
        renderMap.addNestedCircleDestinationIcon(circles, new double[]{55.6, 25.6});
        assertEquals(index("outer") + 1, index("inner"));
        assertEquals(20.0, layer("outer").properties.get("circle-radius"));
        renderMap.removeNestedCircleDestinationIcon(circles);
        assertNull(layer("outer"));
        assertNull(style().sources.get("inner"));
    }

    @Test
    public void puckAnimatesShortMovesJumpsLongOnesAndReportsOnlyWhileRegistered() {
        // Before registerPuckUpdate, updates produce no onPuckLocationUpdate events.
        renderMap.updateLocationComponent(55.0, 25.0, true);
        idle(2100);
        assertFalse(events.stream().anyMatch(e -> e.startsWith("onPuckLocationUpdate")));
        renderMap.registerPuckUpdate();
        // A move of 0.00005 degrees with false is animated: the puck is still at 55.0 after 500
        // ms, has arrived by 2100 ms, and is then reported with the new coordinate.
        renderMap.updateLocationComponent(55.00005, 25.0, false);
        idle(500);
        assertEquals(55.0, LocationComponentUtils.getLocationComponent(mapView).indicatorPosition.longitude(), 0);
        idle(1600);
        assertEquals(55.00005, LocationComponentUtils.getLocationComponent(mapView).indicatorPosition.longitude(), 1e-9);
        assertEquals("onPuckLocationUpdate [55.00005, 25.0]", events.get(events.size() - 1));

        events.clear();
        // A move to 55.01 is reported without any looper time passing, and distinct() folds
        // repeated reports into one entry.
        renderMap.updateLocationComponent(55.01, 25.0, false);
        idle(0);
        assertEquals(List.of("onPuckLocationUpdate [55.01, 25.0]"), events.stream().distinct().collect(java.util.stream.Collectors.toList()));
        // A small move followed at once by an update with true must end at the latest coordinate,
        // 55.02.
        renderMap.updateLocationComponent(55.01001, 25.0, false);
        renderMap.updateLocationComponent(55.02, 25.0, true);
        idle(2100);
        assertEquals(55.02, LocationComponentUtils.getLocationComponent(mapView).indicatorPosition.longitude(), 1e-9);

        events.clear();
        // After unregisterPuckUpdate, a move produces no callbacks at all.
        renderMap.unregisterPuckUpdate();
        renderMap.updateLocationComponent(55.1, 25.0, true);
        idle(100);
        assertTrue(events.isEmpty());
    }

    @Test
    public void puckRecentresCameraWhileFocusingAndNotWhenDisabled() {
        // setWithKeepFocusing(true) makes later puck updates recentre the camera on the puck, here
        // at 55.2.
        renderMap.setCamera(new CenterConfiguration().setCenter(new double[]{55.3, 25.3}).setZoom(18).setDuration(0).setWithKeepFocusing(true), false, false);
        idle(0);
        renderMap.registerPuckUpdate();
        renderMap.updateLocationComponent(55.2, 25.2, true);
        idle(2100);
        assertEquals(55.2, mapView.getMapboxMap().getCameraState().getCenter().longitude(), 1e-9);
        // With focusing turned off, the camera stays at 55.2 when the puck moves on.
        renderMap.updateLocationFocusingState(false);
        renderMap.updateLocationComponent(55.25, 25.25, true);
        idle(100);
        assertEquals(55.2, mapView.getMapboxMap().getCameraState().getCenter().longitude(), 1e-9);
        // After this setCamera call, a further puck update is expected to produce no delegate
        // callbacks.
        renderMap.setCamera(new CenterConfiguration().setCenter(new double[]{55.3, 25.3}).setZoom(18).setWithKeepFocusing(true), true, false);
        idle(0);
        events.clear();
        renderMap.updateLocationComponent(55.35, 25.35, true);
        idle(100);
        assertTrue(events.isEmpty());
    }

    @Test
    public void tapsAreRoutedByTheTopFeatureEventType() {
        MarkerConfiguration marker = new MarkerConfiguration().setPropertyKey(EventsTypes.CAMPUS).setPropertyId("campus-1").setLayerId("campus-1")
                .setCoordinatesArray(new double[]{55.2744, 25.1972});
        renderMap.addLabelMarker(marker, icon);
        tap(55.2744, 25.1972);
        // A tap logs onMapClicked first, then the callback for the top feature's event type, with
        // its property id.
        assertEquals(List.of("onMapReady", "onMapClicked", "onSelectCampus [campus-1]"), events);

        // The parking marker is placed below Poi, so the campus marker above it still wins the
        // tap; once campus is hidden, parking wins and is logged without arguments.
        renderMap.addLabelMarker(marker.setPropertyKey(EventsTypes.Parking).setLayerId("parking").setLayerBelow(LayerType.Poi.getTypeKey()), icon);
        tap(55.2744, 25.1972);
        assertEquals("onSelectCampus [campus-1]", events.get(events.size() - 1));
        renderMap.hideLayer("campus-1");
        tap(55.2744, 25.1972);
        assertEquals("onSelectParking", events.get(events.size() - 1));

        // Once the location indicator is moved under the tap point, it wins over the markers.
        renderMap.setLocationIndicatorCoordinate(new double[]{55.2744, 25.1972});
        tap(55.2744, 25.1972);
        assertEquals("onSelectLocation", events.get(events.size() - 1));

        events.clear();
        // A tap on empty map gives only onMapClicked.
        tap(55.3, 25.3);
        assertEquals(List.of("onMapClicked"), events);
    }

    @Test
    public void venueTapsAreDebouncedForOneSecond() {
        renderMap.drawPolygon(new PolygonConfiguration().setLayerId("hall").setBorderLineId("hall-border").setPropertyKey(EventsTypes.VENUE).setPropertyId("v1")
                .setCoordinates(List.of(new double[]{55.27, 25.19}, new double[]{55.28, 25.19}, new double[]{55.28, 25.20}, new double[]{55.27, 25.19})));
        // A second tap within a second logs no second onSelectVenue; after idle(1000), a third tap
        // logs one.
        tap(55.278, 25.192);
        tap(55.278, 25.192);
        assertEquals(1, events.stream().filter("onSelectVenue [v1]"::equals).count());
        idle(1000);
        tap(55.278, 25.192);
        assertEquals(2, events.stream().filter("onSelectVenue [v1]"::equals).count());
    }

    @Test
    public void gesturesAndCameraChangesReachTheDelegateAndDragsHoldCameraMoves() {
        gestures().moveListeners.get(0).onMoveBegin(null);
        gestures().moveListeners.get(0).onMove(null);
        gestures().rotateListeners.get(0).onRotate(null);
        gestures().scaleListeners.get(0).onScale(null);
        // While a drag is in progress, the padding request is held and bottom stays at 300. After
        // onMoveEnd, the same request applies 500.
        renderMap.setMapPadding(new Rect(0, 0, 0, 500), 0);
        assertEquals(300, mapView.getMapboxMap().getCameraState().getPadding().bottom, 0);
        gestures().moveListeners.get(0).onMoveEnd(null);
        renderMap.setMapPadding(new Rect(0, 0, 0, 500), 0);
        assertEquals(500, mapView.getMapboxMap().getCameraState().getPadding().bottom, 0);
        // Move, rotate and scale each map to one delegate call, and onCameraChange is logged once,
        // only after the drag ends.
        assertEquals(List.of("onMapReady", "onMapMoveBegin", "onMapMove", "onMapRotate", "onMapScale", "onCameraChange"), events);
    }

    @Test
    public void zoomLevelUtilities() {
        // A span of 1 by 0.5 degrees in a 1024 by 2048 area gives zoom 7. getBounds returns the
        // minimum corner and then the maximum corner: for the points (3,-1), (-2,4) and (1,1)
        // these are (-2,-1) and (3,4).
        assertEquals(7, CalculateMapZoomLevel.calculateMaxZoom(new double[]{0, 0}, new double[]{1, 0.5}, 1024, 2048, 256), 0);
        assertEquals(0.5, CalculateMapZoomLevel.midPoint(new double[]{0, 0}, new double[]{1, 0})[0], 1e-9);
        ArrayList<double[]> bounds = CalculateMapZoomLevel.getBounds(new ArrayList<>(List.of(new double[]{3, -1}, new double[]{-2, 4}, new double[]{1, 1})));
        assertEquals(List.of(-2.0, -1.0, 3.0, 4.0), List.of(bounds.get(0)[0], bounds.get(0)[1], bounds.get(1)[0], bounds.get(1)[1]));
        assertEquals("pathNode", LayerType.PathNode.getTypeKey());
    }
}
