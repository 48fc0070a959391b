/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.types;

public class StyleTransition {
    public long delay, duration;

    public static class Builder {
        private final StyleTransition transition = new StyleTransition();
        public Builder delay(long delay) { transition.delay = delay; return this; }
        public Builder duration(long duration) { transition.duration = duration; return this; }
        public StyleTransition build() { return transition; }
    }
}
