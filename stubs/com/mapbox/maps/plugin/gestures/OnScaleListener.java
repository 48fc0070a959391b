/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.gestures;

import com.mapbox.android.gestures.StandardScaleGestureDetector;

public interface OnScaleListener {
    void onScaleBegin(StandardScaleGestureDetector detector);
    void onScale(StandardScaleGestureDetector detector);
    void onScaleEnd(StandardScaleGestureDetector detector);
}
