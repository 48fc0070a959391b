/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.locationcomponent;

import android.animation.ValueAnimator;

import com.mapbox.geojson.Point;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface LocationConsumer {
    void onLocationUpdated(Point[] location, Function1<ValueAnimator, Unit> options);
}
