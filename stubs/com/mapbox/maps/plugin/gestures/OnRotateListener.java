/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.gestures;

import com.mapbox.android.gestures.RotateGestureDetector;

public interface OnRotateListener {
    void onRotateBegin(RotateGestureDetector detector);
    void onRotate(RotateGestureDetector detector);
    void onRotateEnd(RotateGestureDetector detector);
}
