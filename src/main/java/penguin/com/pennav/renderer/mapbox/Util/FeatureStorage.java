package penguin.com.pennav.renderer.mapbox.Util;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every source's features by their "id" property and writes the whole set back to the
 * source after each change, so batches add up instead of replacing each other.
 */
public class FeatureStorage {
    private final MapView mapView;
    private final Map<String, LinkedHashMap<String, Feature>> features = new HashMap<>();

    public FeatureStorage(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * A feature whose id is already stored replaces the stored one.
     */
    public void addFeatures(GeoJsonSource source, List<Feature> newFeatures) {
        LinkedHashMap<String, Feature> stored = features.computeIfAbsent(source.getSourceId(), key -> new LinkedHashMap<>());
        for (Feature feature : newFeatures) {
            stored.put(feature.getStringProperty("id"), feature);
        }
        write(source);
    }

    public void removeFeatures(GeoJsonSource source, List<String> ids) {
        LinkedHashMap<String, Feature> stored = features.get(source.getSourceId());
        if (stored == null) return;
        stored.keySet().removeAll(ids);
        write(source);
    }

    public void removeAllFeatures(GeoJsonSource source) {
        features.remove(source.getSourceId());
        write(source);
    }

    /**
     * Sets one string property on the stored feature; an unknown id changes nothing.
     */
    public void updateFeature(String id, GeoJsonSource source, String key, String value) {
        LinkedHashMap<String, Feature> stored = features.get(source.getSourceId());
        if (stored == null || !stored.containsKey(id)) return;
        stored.get(id).addStringProperty(key, value);
        write(source);
    }

    /**
     * Moves the feature into the destination source; both sources must be in the loaded style.
     */
    public void moveFeature(String id, String sourceId, String destinationSourceId) {
        Style style = mapView.getMapboxMap().getStyle();
        LinkedHashMap<String, Feature> stored = features.get(sourceId);
        if (style == null || stored == null || !stored.containsKey(id)) return;
        GeoJsonSource source = SourceUtils.getSource(style, sourceId);
        GeoJsonSource destination = SourceUtils.getSource(style, destinationSourceId);
        if (source == null || destination == null) return;
        Feature feature = stored.remove(id);
        write(source);
        addFeatures(destination, List.of(feature));
    }

    public List<Feature> getFeatures(String sourceId) {
        LinkedHashMap<String, Feature> stored = features.get(sourceId);
        return stored == null ? new ArrayList<>() : new ArrayList<>(stored.values());
    }

    public List<String> getSourceIdsContainingFeature(String id) {
        List<String> sourceIds = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Feature>> entry : features.entrySet()) {
            if (entry.getValue().containsKey(id)) sourceIds.add(entry.getKey());
        }
        return sourceIds;
    }

    private void write(GeoJsonSource source) {
        source.featureCollection(FeatureCollection.fromFeatures(getFeatures(source.getSourceId())));
    }
}
