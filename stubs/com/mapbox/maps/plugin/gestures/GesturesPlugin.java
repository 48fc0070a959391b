/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.gestures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps its listeners and settings; a caller stands for the touch screen by calling the listeners. */
public class GesturesPlugin {
    public final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    public final List<OnMoveListener> moveListeners = new ArrayList<>();
    public final List<OnRotateListener> rotateListeners = new ArrayList<>();
    public final List<OnScaleListener> scaleListeners = new ArrayList<>();
    /**
     * Gesture switches are only stored by name and change no touch handling, unlike the SDK, whose
     * gesture settings govern which touch gestures move the map.
     */
    public final Map<String, Boolean> settings = new HashMap<>();

    public void addOnMapClickListener(OnMapClickListener listener) { mapClickListeners.add(listener); }
    public void addOnMoveListener(OnMoveListener listener) { moveListeners.add(listener); }
    public void addOnRotateListener(OnRotateListener listener) { rotateListeners.add(listener); }
    public void addOnScaleListener(OnScaleListener listener) { scaleListeners.add(listener); }

    public void setScrollEnabled(boolean enabled) { settings.put("scrollEnabled", enabled); }
    public void setPinchToZoomEnabled(boolean enabled) { settings.put("pinchToZoomEnabled", enabled); }
    public void setRotateEnabled(boolean enabled) { settings.put("rotateEnabled", enabled); }
    public void setPitchEnabled(boolean enabled) { settings.put("pitchEnabled", enabled); }
    public void setDoubleTapToZoomInEnabled(boolean enabled) { settings.put("doubleTapToZoomInEnabled", enabled); }
    public void setDoubleTouchToZoomOutEnabled(boolean enabled) { settings.put("doubleTouchToZoomOutEnabled", enabled); }
    public void setRotateDecelerationEnabled(boolean enabled) { settings.put("rotateDecelerationEnabled", enabled); }
    public void setPinchScrollEnabled(boolean enabled) { settings.put("pinchScrollEnabled", enabled); }
    public void setIncreasePinchToZoomThresholdWhenRotating(boolean enabled) { settings.put("increasePinchToZoomThresholdWhenRotating", enabled); }
    public void setQuickZoomEnabled(boolean enabled) { settings.put("quickZoomEnabled", enabled); }
}
