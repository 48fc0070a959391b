package penguin.com.pennav.renderer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.plugin.gestures.GesturesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import penguin.com.pennav.renderer.Interface.PIMapViewEventDelegate;
import penguin.com.pennav.renderer.Interface.PIRendererDelegate;
import penguin.com.pennav.renderer.mapbox.Configurations.LineWithMarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

/** The README example: an app draws a floor, a venue, a marker and a route, then taps and moves the puck. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);

        PIRendererSettings.styleUri = "asset://indoor-style.json";
        PIRenderMap renderMap = new PIRenderMap();
        renderMap.setPiRendererDelegate(new PIRendererDelegate() {
            @Override public void onMapReady() { System.out.println("map ready"); }
            @Override public void onMapError(String message) { System.out.println("map error: " + message); }
        });
        String[] lastEvent = {""};
        renderMap.setPIMapViewEventDelegate((PIMapViewEventDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PIMapViewEventDelegate.class}, (proxy, method, args) -> {
                    String event = "event: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args));
                    if (!event.equals(lastEvent[0])) System.out.println(event);
                    lastEvent[0] = event;
                    return null;
                }));
        renderMap.onCreate(mapView, new double[]{55.2744, 25.1972}, 300);
        idle();

        String floor = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{\"fill\":\"#EEEEEE\",\"stroke\":\"#999999\"},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[55.273,25.196],[55.276,25.196],[55.276,25.199],[55.273,25.199],[55.273,25.196]]]}}]}";
        renderMap.drawMapGeoJson(1, floor, LayerType.Floor.getTypeKey(), false).Add(15, false);

        PolygonConfiguration venue = new PolygonConfiguration().setLayerId("venue-1").setBorderLineId("venue-1-border")
                .setCoordinates(List.of(new double[]{55.2770, 25.1960}, new double[]{55.2790, 25.1960}, new double[]{55.2790, 25.1980}, new double[]{55.2770, 25.1960}))
                .setFillColor("#BBDEFB").setPropertyKey(EventsTypes.VENUE).setPropertyId("venue-1").setLayerBelow(LayerType.VenuePolygon.getTypeKey());
        renderMap.drawPolygon(venue);

        Bitmap icon = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        MarkerConfiguration marker = new MarkerConfiguration().setLayerId("gate-7").setPropertyKey(EventsTypes.POI).setPropertyId("gate-7")
                .setCoordinatesArray(new double[]{55.2735, 25.1985}).setLabelText("Gate 7").setLayerBelow(LayerType.Poi.getTypeKey());
        renderMap.addLabelMarker(marker, icon);

        LineWithMarkerConfiguration route = new LineWithMarkerConfiguration().setIdentifier("route")
                .setCoordinates(List.of(new double[]{55.2740, 25.1970}, new double[]{55.2745, 25.1975}, new double[]{55.2750, 25.1980}))
                .setSourceIcon(icon).setDestinationIcon(icon).setNodeSource(true);
        renderMap.drawLineWithMarkersBelow(route).add();
        renderMap.setCenter(new double[]{55.2760, 25.1975}, 16);
        idle();

        Style style = mapView.getMapboxMap().getStyle();
        for (Layer layer : style.layers) System.out.println("layer " + layer.getLayerId() + " (" + layer.getType() + ")");
        System.out.println("zoom " + renderMap.getZoomLevel());

        GesturesUtils.getGestures(mapView).mapClickListeners.get(0).onMapClick(Point.fromLngLat(55.2735, 25.1985));
        GesturesUtils.getGestures(mapView).mapClickListeners.get(0).onMapClick(Point.fromLngLat(55.2785, 25.1965));
        renderMap.registerPuckUpdate();
        renderMap.updateLocationComponent(55.2741, 25.1971, true);
        idle();
        System.out.println("indicator at " + Arrays.toString(renderMap.getLocationIndicatorCoordinate()));
        renderMap.release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
