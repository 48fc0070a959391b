/*
 * Puts MapFeature items on a Mapbox map, either as 3D models placed at their center points or as
 * extruded polygons. Each kind lives in a GeoJSON source and layer named by a LayerConfiguration
 * and is created on first use inside an asynchronous getStyle callback. The features built in each
 * call are handed, with their source, to FeatureStorage.addFeatures. One visible flag, shared by
 * both kinds, sets the starting scale and opacity of layers created later. The show and hide
 * methods flip that flag and change existing layers, which animate over the 1000 ms transitions
 * set when the layers were created.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Color;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.mapbox.bindgen.Value;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer;
import com.mapbox.maps.extension.style.layers.generated.ModelLayer;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.extension.style.types.StyleTransition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import penguin.com.pennav.renderer.mapbox.Util.FeatureStorage;

@Keep
public class ExtrusionAnd3DRenderer {
    private final MapView mapView;

    private final FeatureStorage featureStorage;
    /**
     * Read only when a layer is first created, and set by every show and hide call for either
     * kind, so hiding polygons also makes the next new model layer start hidden.
     */
    private Boolean visible = false;

    public ExtrusionAnd3DRenderer(MapView mapView, FeatureStorage featureStorage) {
        this.mapView = mapView;
        this.featureStorage = featureStorage;
    }

    @MapboxExperimental
    public void addModels(ArrayList<MapFeature> models, LayerConfiguration layerConfiguration) {

        // add models to mapbox map
        if (mapView != null) {
            mapView.getMapboxMap().getStyle(style -> {
                if (style != null) {
                    // add model source if it doesn't exist
                    if (SourceUtils.getSource(style, layerConfiguration.sourceId) == null) {
                        GeoJsonSource source = new GeoJsonSource.Builder(layerConfiguration.sourceId).build();
                        SourceUtils.addSource(style, source);
                    }

                    // add model layer if it doesn't exist
                    if (LayerUtils.getLayer(style, layerConfiguration.layerId) == null) {
                        ModelLayer modelLayer = new ModelLayer(layerConfiguration.layerId, layerConfiguration.sourceId);
                        modelLayer.minZoom(layerConfiguration.minZoom);
                        // Each point feature's "id" property picks the style model registered
                        // under that id by addStyleModel below, so both use model.id.
                        Expression modelIdExpression = Expression.get("id");
                        modelLayer.modelId(modelIdExpression);

                        List<Double> modelScale;

                        // A hidden model layer starts flattened to 1% on the z axis; showModels
                        // restores the scale to 1.0.
                        if (visible) {
                            modelScale = List.of(1.0, 1.0, 1.0);
                        } else {
                            modelScale = List.of(1.0, 1.0, 0.01);
                        }

                        modelLayer.modelScale(modelScale);
                        // The transitions make later scale and opacity changes from show and hide
                        // animate over one second instead of snapping.
                        StyleTransition scaleTransition = new StyleTransition.Builder().duration(1000).build();
                        modelLayer.modelScaleTransition(scaleTransition);

                        modelLayer.modelOpacity(visible ? 1.0 : 0.0);
                        StyleTransition opacityTransition = new StyleTransition.Builder().duration(1000).build();
                        modelLayer.modelOpacityTransition(opacityTransition);
                        // place the layer below the layer of its type when that layer exists
                        if (style.styleLayerExists(layerConfiguration.type.getTypeKey())) {
                            // The new layer joins the style only in this branch, directly below
                            // the layer whose id is the type key; its opacity is then set again by
                            // property name.
                            LayerUtils.addLayerBelow(style, modelLayer, layerConfiguration.type.getTypeKey());
                            style.setStyleLayerProperty(layerConfiguration.layerId, "model-opacity", Value.valueOf(visible ? 1L : 0L));
                        }
                    }


                    // The cast expects the source under sourceId to be a GeoJSON source; any other
                    // kind throws ClassCastException.
                    GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, layerConfiguration.sourceId);

                    if(source != null){
                        ArrayList<Feature> features = new ArrayList<>();
                        for (MapFeature model : models) {
                            // Models without a modelUri are skipped: they get no style model and
                            // no feature.
                            if (model.modelUri != null) {
                                style.addStyleModel(model.id, model.modelUri);
                                Point buildingPoint = Point.fromLngLat(model.centerCoordinate.longitude, model.centerCoordinate.latitude);
                                Feature feature = Feature.fromGeometry(buildingPoint, new JsonObject(), model.id, null);
                                feature.addStringProperty("id", model.id);
                                // Adds a property named by the type key that holds the id;
                                // model.type must be non-null here.
                                feature.addStringProperty(model.type.getTypeKey(), model.id);
                                features.add(feature);
                            }
                        }
                        featureStorage.addFeatures(source, features);
                    }

                }
            });

        }


    }


    /**
     * Splits the list into subList views of at most 100 items and hands each to
     * addExtrudedPolygonBatch. For example, 250 polygons make three calls (0-99, 100-199, 200-249),
     * each with its own getStyle callback and addFeatures call.
     */
    public void addExtrudedPolygons(ArrayList<MapFeature> extrudedPolygons, LayerConfiguration layerConfiguration, double opacity, boolean hidden) {
        int batchSize = 100;
        for (int i = 0; i < extrudedPolygons.size(); i += batchSize) {
            List<MapFeature> batch = extrudedPolygons.subList(i, Math.min(i + batchSize, extrudedPolygons.size()));
            addExtrudedPolygonBatch(batch, layerConfiguration, opacity, hidden);
        }
    }
    /**
     * The first batch to run creates the source, and later batches find it by id and only add
     * features.
     */
    public void addExtrudedPolygonBatch(List<MapFeature> extrudedPolygons, LayerConfiguration layerConfiguration, double opacity, boolean hidden) {
        // add polygons to mapbox map
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                // add polygon source if it doesn't exist
                if (SourceUtils.getSource(style, layerConfiguration.sourceId) == null) {
                    GeoJsonSource source = new GeoJsonSource.Builder(layerConfiguration.sourceId).build();
                    SourceUtils.addSource(style, source);
                }

                // add fill extrusion layer if it doesn't exist
                if (LayerUtils.getLayer(style, layerConfiguration.layerId) == null) {
                    FillExtrusionLayer fillExtrusionLayer = new FillExtrusionLayer(layerConfiguration.layerId, layerConfiguration.sourceId);
                    fillExtrusionLayer.minZoom(layerConfiguration.minZoom);
                    fillExtrusionLayer.fillExtrusionVerticalGradient(true);
                    fillExtrusionLayer.fillExtrusionRoundedRoof(false);
                    fillExtrusionLayer.fillExtrusionEdgeRadius(1.0);
                    // Height comes from each feature's "height" property, set from extrusionHeight
                    // below.
                    fillExtrusionLayer.fillExtrusionHeight(Expression.get("height"));

                    // Hidden polygons get a fully transparent constant color, ignoring the
                    // per-feature "fill-color" property.
                    if (hidden) fillExtrusionLayer.fillExtrusionColor(Color.TRANSPARENT);
                    else fillExtrusionLayer.fillExtrusionColor(Expression.get("fill-color"));

                    fillExtrusionLayer.fillExtrusionOpacity(visible ? opacity : 0.0);
                    StyleTransition opacityTransition = new StyleTransition.Builder().duration(1000).build();
                    fillExtrusionLayer.fillExtrusionOpacityTransition(opacityTransition);

                    // A hidden layer starts flat and transparent; showExtrudedPolygons later
                    // raises both through the transitions.
                    fillExtrusionLayer.fillExtrusionVerticalScale(visible ? 1.0 : 0.0);
                    StyleTransition verticalScaleTransition = new StyleTransition.Builder().duration(1000).build();
                    fillExtrusionLayer.fillExtrusionVerticalScaleTransition(verticalScaleTransition);
                    // place the layer below the layer of its type when that layer exists
                    if (style.styleLayerExists(layerConfiguration.type.getTypeKey())) {
                        LayerUtils.addLayerBelow(style, fillExtrusionLayer, layerConfiguration.type.getTypeKey());
                        // Rounded roof and edge radius are set again by property name once the
                        // layer is in the style, with edge radius as the long 1.
                        style.setStyleLayerProperty(layerConfiguration.layerId, "fill-extrusion-rounded-roof", Value.valueOf(false));
                        style.setStyleLayerProperty(layerConfiguration.layerId, "fill-extrusion-edge-radius", Value.valueOf(1L));
                    }
                }

                GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, layerConfiguration.sourceId);
                if (source != null) {
                    ArrayList<Feature> features = new ArrayList<>();
                    for (MapFeature extrudedPolygon : extrudedPolygons) {
                        // Each polygon has one ring, made from the feature's coordinate points,
                        // with no holes.
                        Polygon polygon = Polygon.fromLngLats(Collections.singletonList(extrudedPolygon.getCoordinatePoints()));
                        Feature feature = Feature.fromGeometry(polygon);

                        feature.addNumberProperty("height", extrudedPolygon.extrusionHeight);
                        feature.addStringProperty("fill-color", extrudedPolygon.fillColor);
                        feature.addStringProperty("id", extrudedPolygon.id);
                        // The type is optional here; when present, a property named by its type
                        // key holds the id.
                        if(extrudedPolygon.type != null){
                            feature.addStringProperty(extrudedPolygon.type.getTypeKey(), extrudedPolygon.id);
                        }
                        features.add(feature);
                    }
                    featureStorage.addFeatures(source, features);
                }
            }
        });
    }

    @MapboxExperimental
    public void showModels(String layerId) {

        // Set before the style callback runs and even if the layer is missing, so model layers
        // created afterwards start visible.
        visible = true;
        // Handle showing models
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                // The cast expects layerId to name a model layer; opacity is set by property name
                // as the double 1.0.
                var modelLayer = (ModelLayer) LayerUtils.getLayer(style, layerId);
                if (modelLayer != null) {
                    modelLayer.modelScale(List.of(1.0, 1.0, 1.0));
                    style.setStyleLayerProperty(layerId, "model-opacity", Value.valueOf(1.0));
                }
            }
        });
    }

    public void showExtrudedPolygons(String layerId, double opacity) {
        this.visible = true;
        // Handle showing polygons
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null ) {
                // The opacity passed here replaces the one given when the layer was created.
                var polygonLayer = (FillExtrusionLayer) LayerUtils.getLayer(style, layerId);
                if (polygonLayer != null) {
                    polygonLayer.fillExtrusionOpacity(opacity);
                    // restore full height; the layer's transition animates the change
                    polygonLayer.fillExtrusionVerticalScale(1.0);
                }
            }
        });
    }


    @MapboxExperimental
    public void hideModels(String layerId) {
        visible = false;
        // Handle hiding models
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {

                // When no layer has this id the style is untouched, but the flag stays false for
                // layers created later.
                var modelLayer = (ModelLayer) LayerUtils.getLayer(style, layerId);
                if (modelLayer != null) {
                    // flatten the models on the z axis and fade them out
                    modelLayer.modelScale(List.of(1.0, 1.0, 0.01));

                    style.setStyleLayerProperty(layerId, "model-opacity", Value.valueOf(0L));
                }
            }
        });


    }

    public void hideExtrudedPolygons(String layerId) {
        visible = false;
        // Handle hiding polygons
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {

                FillExtrusionLayer polygonLayer = (FillExtrusionLayer) LayerUtils.getLayer(style, layerId);
                if (polygonLayer != null) {
                    // Both drop to zero, animated by the one-second transitions set when the layer
                    // was created.
                    polygonLayer.fillExtrusionOpacity(0.0);
                    polygonLayer.fillExtrusionVerticalScale(0.0);
                }
            }
        });

    }
}
