/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.geojson.Point;
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin;
import com.mapbox.maps.plugin.compass.CompassPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.gestures.OnMapClickListener;
import com.mapbox.maps.plugin.gestures.OnMoveListener;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A plain view that owns the map and its plugins, looked up by plugin id; a touch up without a drag is a tap. */
public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap = new MapboxMap(this);
    private final Map<String, Object> plugins = new HashMap<>();
    private float downX, downY;
    private boolean moving;

    public MapView(Context context) {
        super(context);
        plugins.put("MAPBOX_COMPASS_PLUGIN_ID", new CompassPlugin());
        plugins.put("MAPBOX_SCALEBAR_PLUGIN_ID", new ScaleBarPlugin());
        plugins.put("MAPBOX_GESTURES_PLUGIN_ID", new GesturesPlugin());
        plugins.put("MAPBOX_CAMERA_PLUGIN_ID", new CameraAnimationsPlugin(mapboxMap));
        plugins.put("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID", new LocationComponentPlugin());
    }

    public MapboxMap getMapboxMap() { return mapboxMap; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GesturesPlugin gestures = getPlugin("MAPBOX_GESTURES_PLUGIN_ID");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            moving = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && (moving || Math.hypot(event.getX() - downX, event.getY() - downY) > 8)) {
            for (OnMoveListener listener : new ArrayList<>(gestures.moveListeners)) {
                // Move listeners get null where the SDK passes its move gesture detector, in
                // onMoveBegin, onMove and onMoveEnd alike.
                if (!moving) listener.onMoveBegin(null);
                listener.onMove(null);
            }
            moving = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (moving) {
                for (OnMoveListener listener : new ArrayList<>(gestures.moveListeners)) listener.onMoveEnd(null);
            } else {
                Point point = mapboxMap.coordinateForPixel(new ScreenCoordinate(event.getX(), event.getY()));
                for (OnMapClickListener listener : new ArrayList<>(gestures.mapClickListeners)) listener.onMapClick(point);
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlugin(String id) { return (T) plugins.get(id); }
}
