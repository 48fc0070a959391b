/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapboxMap;

/** Sets the target camera at once and runs a timer animator of the given length for the listener. */
public class CameraAnimationsPlugin {
    private final MapboxMap mapboxMap;
    public MapAnimationOptions lastAnimationOptions;

    public CameraAnimationsPlugin(MapboxMap mapboxMap) { this.mapboxMap = mapboxMap; }

    public void flyTo(CameraOptions cameraOptions, MapAnimationOptions options, Animator.AnimatorListener listener) { animate(cameraOptions, options, listener); }
    public void easeTo(CameraOptions cameraOptions, MapAnimationOptions options, Animator.AnimatorListener listener) { animate(cameraOptions, options, listener); }

    private void animate(CameraOptions cameraOptions, MapAnimationOptions options, Animator.AnimatorListener listener) {
        lastAnimationOptions = options;
        mapboxMap.setCamera(cameraOptions);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(options.duration);
        if (options.interpolator != null) animator.setInterpolator(options.interpolator);
        if (listener != null) animator.addListener(listener);
        animator.start();
    }
}
