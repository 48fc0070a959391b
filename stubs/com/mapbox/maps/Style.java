/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

import android.graphics.Bitmap;

import com.mapbox.bindgen.Value;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A loaded style: its layers bottom to top, its sources, images and models. */
public class Style {
    public final String uri;
    public final List<Layer> layers = new ArrayList<>();
    public final Map<String, GeoJsonSource> sources = new LinkedHashMap<>();
    public final Map<String, Bitmap> images = new HashMap<>();
    public final Map<String, String> models = new HashMap<>();

    public Style(String uri) { this.uri = uri; }

    public List<StyleObjectInfo> getStyleLayers() {
        List<StyleObjectInfo> infos = new ArrayList<>();
        for (Layer layer : layers) infos.add(new StyleObjectInfo(layer.getLayerId(), layer.getType()));
        return infos;
    }

    public boolean styleLayerExists(String layerId) { return LayerUtils.getLayer(this, layerId) != null; }
    public void removeStyleLayer(String layerId) { layers.remove(LayerUtils.getLayer(this, layerId)); }

    public void removeStyleSource(String sourceId) {
        // A source still used by a layer is kept with no error reported, where the SDK's removal
        // returns an error.
        for (Layer layer : layers) if (sourceId.equals(layer.sourceId)) return;
        sources.remove(sourceId);
    }

    public Bitmap getStyleImage(String imageId) { return images.get(imageId); }
    public void removeStyleImage(String imageId) { images.remove(imageId); }
    public void addImage(String imageId, Bitmap bitmap) { images.put(imageId, bitmap); }
    public void addStyleModel(String modelId, String uri) { models.put(modelId, uri); }

    public void setStyleLayerProperty(String layerId, String property, Value value) {
        // An unknown layer id throws here; the SDK returns an error.
        LayerUtils.getLayer(this, layerId).properties.put(property, value.getContents());
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
