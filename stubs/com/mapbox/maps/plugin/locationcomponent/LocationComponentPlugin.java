/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.locationcomponent;

import android.animation.ValueAnimator;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Consumes its provider's locations and moves the indicator from its last point to each new one with the provider's animator options. */
public class LocationComponentPlugin implements LocationConsumer {
    public boolean enabled;
    public Point indicatorPosition;
    private final List<OnIndicatorPositionChangedListener> positionListeners = new ArrayList<>();

    public void setLocationProvider(LocationProvider provider) { provider.registerLocationConsumer(this); }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void addOnIndicatorPositionChangedListener(OnIndicatorPositionChangedListener listener) { positionListeners.add(listener); }

    @Override
    public void onLocationUpdated(Point[] location, Function1<ValueAnimator, Unit> options) {
        Point target = location[location.length - 1];
        Point start = indicatorPosition == null ? target : indicatorPosition;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (options != null) options.invoke(animator);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            indicatorPosition = Point.fromLngLat(start.longitude() + (target.longitude() - start.longitude()) * fraction,
                    start.latitude() + (target.latitude() - start.latitude()) * fraction);
            for (OnIndicatorPositionChangedListener listener : new ArrayList<>(positionListeners)) listener.onIndicatorPositionChanged(indicatorPosition);
        });
        animator.start();
    }
}
