/*
 * Turns one floor's GeoJSON string into Mapbox style content: a GeoJSON source, a fill layer, a
 * line layer and, for maps with heights, a fill-extrusion layer, all keyed by a name id. The
 * constructor derives the ids and parses the JSON, and Add later posts work to the main thread
 * that creates these objects in the style or updates and re-shows them if they already exist.
 * Every layer is stacked below layerBelowId when that layer is present in the style, otherwise on
 * top. Add also sets the overlay background opacity from the underground flag.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.FeatureCollection;
import com.mapbox.maps.MapView;
import com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.BackgroundLayer;
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.extension.style.types.StyleTransition;

import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

public class PIFloorMap {
    /**
     * Fallback colour for features that carry no "fill" property.
     */
    private final String transparentColor = "#000000";
    /**
     * Passed as the source tolerance, so geometry is not simplified at any zoom.
     */
    final int TOLERANCE_VALUE = 0;
    /**
     * Suffixes appended to nameId; for nameId "L1" the ids become "L1_fillLayer", "L1_lineLayer"
     * and "L1_Source".
     */
    private final String FILL_LAYER_NAME_KEY = "_fillLayer";
    private final String LINE_LAYER_NAME_KEY = "_lineLayer";
    private final String SOURCE_NAME_KEY = "_Source";
    private final String FILL_EXPRESSION_KEY = "fill";
    private final String FILL_OPACITY_EXPRESSION_KEY = "fill-opacity";
    private final String EXTRUSION_HEIGHT_EXPRESSION_KEY = "extrusion-height";
    private final String EXTRUSION_COLOR_EXPRESSION_KEY = "extrusion-color";

    private final String HEIGHT_EXPRESSION_KEY = "height";
    private final String FEATURES_EXPRESSION_KEY = "features";
    private final String PROPERTIES_EXPRESSION_KEY = "properties";
    private final String STROKE_EXPRESSION_KEY = "stroke";
    private final String STROKE_WIDTH_EXPRESSION_KEY = "stroke-width";
    private final String STROKE_OPACITY_EXPRESSION_KEY = "stroke-opacity";



    private MapView mapView;

    private FeatureCollection featureCollection;
    private String mapGeoJson = "";

    private String nameId;
    private String sourceNameId;
    private String fillLayerNameId;
    private String lineLayerNameId;



    /**
     * Stored by the constructor but not read by the code shown here.
     */
    private int mapId;
    private String layerBelowId = "";
    private boolean is3DMap = false;
    private boolean isUnderGround = false;
    private float fillExtrusionOpacity = 1.0f;
    private LineCap lineCap = LineCap.ROUND;
    private LineJoin lineJoin = LineJoin.ROUND;

    /**
     * True only when the constructor got through parsing the GeoJSON without an exception.
     */
    private boolean isCorrectJsonFile = false;

    /***
     *
     * @param mapView: MapView
     * @param nameId: String
     * @param mapGeoJson: String
     * @param layerBelowId: String --> this is layer id where the current map need to be added, incase the another map which is above it.
     * @param isUnderGround : boolean --> incase if this map/floor was underground, then the backgroundlayer opacity is set to 0.2.
     */
    public PIFloorMap(MapView mapView, String nameId, String mapGeoJson, String layerBelowId, int mapId, boolean isUnderGround) {
        // Any exception leaves isCorrectJsonFile false, and fields assigned before the failing
        // step keep their values.
        try {
            this.mapView = mapView;
            this.mapId = mapId;

            this.nameId = nameId;
            this.fillLayerNameId = nameId + FILL_LAYER_NAME_KEY;
            this.lineLayerNameId = nameId + LINE_LAYER_NAME_KEY;
            this.sourceNameId = nameId + SOURCE_NAME_KEY;

            this.layerBelowId = layerBelowId;
            this.isUnderGround = isUnderGround;

            // Plain substring test on the raw text, so a map counts as 3D if "height" appears
            // anywhere, e.g. in "extrusion-height" or in a property value.
            this.is3DMap = mapGeoJson.contains(HEIGHT_EXPRESSION_KEY);
            this.mapGeoJson = mapGeoJson;

            // Parsed copy kept for getGeoJsonSource and for refreshing an already existing source
            // in Add.
            this.featureCollection = FeatureCollection.fromJson(mapGeoJson);
            isCorrectJsonFile = true;
        } catch (Exception ex) {
            isCorrectJsonFile = false;
            PIRendererUtil.writeException("PIFloorMap - Constructor 0: " + ex.getMessage());
        }
    }

    /**
     * Returns null when parsing failed in the constructor, since the field is then never assigned.
     */
    public FeatureCollection getGeoJsonSource (){
        return featureCollection;
    }

    public String getNameId () {
        return  nameId;
    }

    /**
     * Layer and source work is posted to the main looper; zoomLevel becomes the minZoom of newly
     * created layers only, and show3DModel has an effect only when the JSON looked 3D.
     */
    public void Add(double zoomLevel, boolean show3DModel) {
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = () -> {
                try {
                    // The style work is done inside the style callback, so ids are looked up
                    // against the style that is current when it runs.
                    mapView.getMapboxMap().getStyle(style -> {
                        // An existing source with this id is reused, so calling Add again
                        // refreshes data instead of adding a duplicate.
                        GeoJsonSource mapSource = ((GeoJsonSource) SourceUtils.getSource(style, sourceNameId));
                        if (mapSource  == null) {
                            // A new source is given the raw GeoJSON string, not the parsed
                            // collection.
                            mapSource = new GeoJsonSource.Builder(sourceNameId).
                                    url(mapGeoJson)
                                    .tolerance(TOLERANCE_VALUE)
                                    .build();
                            if (SourceUtils.getSource(style, sourceNameId) != null) {
                                style.removeStyleSource(sourceNameId);
                            }

                            SourceUtils.addSource(style, mapSource);
                        } else {
                            // Re-pushes the parsed collection into the source left from an earlier
                            // Add.
                            mapSource.featureCollection(featureCollection);
                        }

                        /**
                         * Fill Layer
                         */
                        FillLayer mapLayer = ((FillLayer) LayerUtils.getLayer(style, fillLayerNameId));

                        // Colour comes from each feature's "fill" property, falling back to
                        // transparentColor when it is missing.
                        Expression fillExpression =
                                Expression.coalesce(
                                        ExpressionDslKt.get(FILL_EXPRESSION_KEY), Expression.literal(transparentColor));
                        // Missing "fill-opacity" falls back to 0, so such a feature's fill is not
                        // drawn whatever its colour.
                        Expression fillOpacityExpression = Expression.coalesce(
                                Expression.get(FILL_OPACITY_EXPRESSION_KEY), Expression.literal(0L));

                        if (mapLayer == null) {
                            mapLayer = new FillLayer(fillLayerNameId, sourceNameId);
                            /** Set minZoom. */
                            mapLayer.minZoom(zoomLevel);
                            /** Fill Layer Properties */
                            mapLayer.fillColor(fillExpression).fillOpacity(fillOpacityExpression);

                            // With no usable anchor layer the fill goes on top of the style;
                            // otherwise it sits directly below layerBelowId.
                            if (layerBelowId.equalsIgnoreCase("") || LayerUtils.getLayer(style, layerBelowId) == null) {
                                LayerUtils.addLayer(style, mapLayer);
                            } else {
                                LayerUtils.addLayerBelow(style, mapLayer, layerBelowId);
                            }
                        } else {
                            /** Fill Layer Properties */
                            mapLayer.fillColor(fillExpression).fillOpacity(fillOpacityExpression).visibility(Visibility.VISIBLE);
                        }

                        /**
                         * Line Layer
                         */
                        LineLayer mapLineLayer = ((LineLayer) LayerUtils.getLayer(style, lineLayerNameId));
                        // Created after the fill layer, so in both placement branches the outline
                        // ends up drawn above the fill.
                        if (mapLineLayer == null) {
                            mapLineLayer = new LineLayer(lineLayerNameId, sourceNameId);
                            // Stroke values come from the "stroke", "stroke-width" and
                            // "stroke-opacity" properties; to-number gives 0 for a missing value,
                            // so a feature without "stroke-width" shows no outline.
                            mapLineLayer.minZoom(zoomLevel).lineJoin(lineJoin)
                                    .lineCap(lineCap)
                                    .lineOpacity(Expression.toNumber(ExpressionDslKt.get(STROKE_OPACITY_EXPRESSION_KEY)))
                                    .lineWidth(Expression.toNumber(ExpressionDslKt.get(STROKE_WIDTH_EXPRESSION_KEY))).
                                    lineColor(Expression.toString(ExpressionDslKt.get(STROKE_EXPRESSION_KEY)));


                            // Same placement rule as the fill layer, keeping the whole floor
                            // grouped under the anchor layer.
                            if (layerBelowId.equalsIgnoreCase("") || LayerUtils.getLayer(style, layerBelowId) == null) {
                                LayerUtils.addLayer(style, mapLineLayer);
                            } else {
                                LayerUtils.addLayerBelow(style, mapLineLayer, layerBelowId);
                            }
                        } else {
                            /** Line Layer Properties */
                            mapLineLayer.lineJoin(lineJoin)
                                    .lineCap(lineCap)
                                    .lineOpacity(Expression.toNumber(ExpressionDslKt.get(STROKE_OPACITY_EXPRESSION_KEY)))
                                    .lineWidth(Expression.toNumber(ExpressionDslKt.get(STROKE_WIDTH_EXPRESSION_KEY)))
                                    .lineColor(Expression.toString(ExpressionDslKt.get(STROKE_EXPRESSION_KEY)))
                                    .visibility(Visibility.VISIBLE);
                        }

                        /** Background Layer Opacity */
                        BackgroundLayer overlayLayer = ((BackgroundLayer) LayerUtils.getLayer(style, LayerType.Overlay.getTypeKey()));
                        // Overlay opacity is 0.2 for an underground floor and 0 otherwise, faded
                        // over 400 ms with no delay.
                        if (overlayLayer != null) {
                            overlayLayer.backgroundOpacity(isUnderGround ? 0.2f : 0)
                                    .backgroundOpacityTransition(new StyleTransition.Builder().delay(0).duration(400).build());
                        }

                        /**
                         * Add 3D Map Layer
                         */
                        if (show3DModel && is3DMap) {
                            // add3DMap posts its own task, so the extrusion layer is handled after
                            // this callback returns.
                            add3DMap(zoomLevel);
                        }
                    });

                } catch (Exception e) {
                    // Failures inside the posted task are only printed, not passed to
                    // writeException.
                    e.printStackTrace();
                }
            };
            mainHandler.post(myRunnable);

        } catch (Exception ex) {
            ex.printStackTrace();
            PIRendererUtil.writeException("PIFloorMap - Add: " + ex.getMessage());
        }
    }

    /**
     * Handles a third layer with id fillLayerNameId plus "3d", e.g. "L1_fillLayer3d", reading the
     * same source as the fill and line layers.
     */
    private void add3DMap(double zoomLevel) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> mapView.getMapboxMap().getStyle(style -> {
            FillExtrusionLayer mapLayer = ((FillExtrusionLayer) LayerUtils.getLayer(style, fillLayerNameId+"3d"));
            // A new extrusion layer takes zoomLevel as minZoom; an existing one keeps its minZoom
            // and is only repainted and made visible.
            if (mapLayer == null) {
                mapLayer = new FillExtrusionLayer(fillLayerNameId+"3d", sourceNameId);
                /** Set minZoom. */
                mapLayer.minZoom(zoomLevel);
                /** Fill Extrusion Layer Properties */
                mapLayer.fillExtrusionColor(Expression.toString(ExpressionDslKt.get(EXTRUSION_COLOR_EXPRESSION_KEY)))
                        .fillExtrusionHeight(Expression.toNumber(ExpressionDslKt.get(HEIGHT_EXPRESSION_KEY)))
                        .fillExtrusionOpacity(fillExtrusionOpacity);

                // Created after the line layer, so it lands above both of them, either on top or
                // just below layerBelowId.
                if (layerBelowId.equalsIgnoreCase("") || LayerUtils.getLayer(style, layerBelowId) == null) {
                    LayerUtils.addLayer(style, mapLayer);
                } else {
                    LayerUtils.addLayerBelow(style, mapLayer, layerBelowId);
                }
            } else {
                mapLayer.fillExtrusionColor(Expression.toString(ExpressionDslKt.get(EXTRUSION_COLOR_EXPRESSION_KEY)))
                        .fillExtrusionHeight(Expression.toNumber(ExpressionDslKt.get(HEIGHT_EXPRESSION_KEY)))
                        .fillExtrusionOpacity(fillExtrusionOpacity)
                        .visibility(Visibility.VISIBLE);
            }
        });
        mainHandler.post(myRunnable);
    }

    /**
     * Lets callers skip floors whose GeoJSON could not be parsed before calling Add.
     */
    public boolean isCorrectJsonFile() {
        return isCorrectJsonFile;
    }
}
