/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.sources;

import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

public class SourceUtils {
    public static GeoJsonSource getSource(Style style, String sourceId) { return style.sources.get(sourceId); }

    public static void addSource(Style style, GeoJsonSource source) {
        if (style.sources.containsKey(source.getSourceId())) throw new IllegalStateException("Source " + source.getSourceId() + " already exists");
        style.sources.put(source.getSourceId(), source);
    }
}
