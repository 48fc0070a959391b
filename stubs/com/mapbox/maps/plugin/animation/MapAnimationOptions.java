/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.animation;

import android.animation.TimeInterpolator;

public class MapAnimationOptions {
    public TimeInterpolator interpolator;
    public long duration;

    public static class Builder {
        private final MapAnimationOptions options = new MapAnimationOptions();
        public Builder interpolator(TimeInterpolator interpolator) { options.interpolator = interpolator; return this; }
        public Builder duration(long duration) { options.duration = duration; return this; }
        public MapAnimationOptions build() { return options; }
    }
}
