/*
 * Draws a polygon from a PolygonConfiguration as a fill layer and an outline layer that read the
 * same GeoJSON source. All work happens inside the constructor's style callback, so building the
 * object is enough to draw it.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.MapView;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.Collections;

import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;

/**
 * Draws one polygon as a fill and an outline layer over a source named by the fill layer id;
 * drawing the same ids again replaces the shape and keeps the layers.
 */
public class PIPolygonPOI {
    public PIPolygonPOI(MapView mapView, PolygonConfiguration configuration) {
        mapView.getMapboxMap().getStyle(style -> {
            try {
                // The coordinates make a single outer ring, so the polygon has no holes.
                Feature feature = Feature.fromGeometry(Polygon.fromLngLats(Collections.singletonList(PIMapBoxUtil.GetGeojsonPointsList(configuration.getCoordinates()))));
                // The event property lets a tap on the polygon reach the delegate, for example
                // onSelectVenue for a venue polygon.
                feature.addStringProperty(configuration.getPropertyKey().getTypeKey(), configuration.getPropertyId());
                GeoJsonSource source = SourceUtils.getSource(style, configuration.getLayerId());
                if (source != null) {
                    // When the source exists, only the shape and its property change; the colours
                    // and widths in this configuration are not applied.
                    source.feature(feature);
                    return;
                }
                SourceUtils.addSource(style, new GeoJsonSource.Builder(configuration.getLayerId()).feature(feature).build());
                // The fill layer id is also the source id.
                add(style, new FillLayer(configuration.getLayerId(), configuration.getLayerId())
                        .fillColor(configuration.getFillColor()).fillOpacity(configuration.getFillOpacity()), configuration.getLayerBelow());
                // The outline is added after the fill and, in both placements, ends up above it.
                add(style, new LineLayer(configuration.getBorderLineId(), configuration.getLayerId())
                        .lineColor(configuration.getBorderColor()).lineWidth(configuration.getBorderWidth()), configuration.getLayerBelow());
            } catch (Exception e) {
                // Failures are logged, not thrown; a source may remain without its layers.
                PIRendererUtil.writeException("PIPolygonPOI - Constructor: " + e.getMessage());
            }
        });
    }

    /**
     * A null or missing layerBelow puts the layer on top.
     */
    private void add(com.mapbox.maps.Style style, Layer layer, String layerBelow) {
        if (layerBelow != null && style.styleLayerExists(layerBelow)) {
            LayerUtils.addLayerBelow(style, layer, layerBelow);
        } else {
            LayerUtils.addLayer(style, layer);
        }
    }
}
