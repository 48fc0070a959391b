/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.sources.generated;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the features it is given; a url that holds GeoJSON text is read as that data. */
public class GeoJsonSource {
    private final String sourceId;
    private List<Feature> features = new ArrayList<>();
    public String url;
    public Double tolerance;
    public boolean lineMetrics;

    private GeoJsonSource(String sourceId) { this.sourceId = sourceId; }
    public String getSourceId() { return sourceId; }
    public List<Feature> getFeatures() { return features; }

    public GeoJsonSource feature(Feature feature) { features = new ArrayList<>(Collections.singletonList(feature)); return this; }
    public GeoJsonSource featureCollection(FeatureCollection collection) {
        features = new ArrayList<>(collection.features() == null ? Collections.emptyList() : collection.features());
        return this;
    }
    public GeoJsonSource url(String url) {
        this.url = url;
        return url.trim().startsWith("{") ? featureCollection(FeatureCollection.fromJson(url)) : this;
    }

    public static class Builder {
        private final GeoJsonSource source;
        public Builder(String sourceId) { source = new GeoJsonSource(sourceId); }
        public Builder url(String url) { source.url(url); return this; }
        public Builder feature(Feature feature) { source.feature(feature); return this; }
        public Builder tolerance(double tolerance) { source.tolerance = tolerance; return this; }
        public Builder lineMetrics(boolean lineMetrics) { source.lineMetrics = lineMetrics; return this; }
        public GeoJsonSource build() { return source; }
    }
}
