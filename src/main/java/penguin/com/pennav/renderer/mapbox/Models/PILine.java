/*
 * Draws one route polyline on a Mapbox map as a GeoJSON source with a line layer, a slightly wider
 * border layer beneath it and an optional circle at the first point. It can also attach a source
 * and a destination label marker. The constructor stores ids, colours and the converted points.
 * add, addManeuverArrow and Remove each post their work to the main thread and run it once the map
 * style is available, so the map changes after the call returns. Layers and sources are looked up
 * by id first and reused, so a second add finds what the first one created.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.CircleLayer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

public class PILine {
    /**
     * Converted once in the constructor; index 0 is the start point used for the optional circle.
     */
    private ArrayList<Point> routeCoordinates;
    private String nameId;
    private GeoJsonSource geoJsonSource;
    private String colorString;
    private PILabelMarker labelMarkerSource;
    private PILabelMarker labelMarkerDestination;
    private MapView mapView;
    /**
     * The constructor recomputes this from the id it receives, so every layer id comes from that
     * one id.
     */
    String borderID = nameId + "Border";
    /**
     * The border is drawn one unit wider under the line, so with 7 and 8 about half a unit of
     * border colour shows on each side.
     */
    float lineWidth = 7f;
    float borderWidth = 8f;

    /**
     * A GeoJSON source tolerance of 0 turns off geometry simplification, so every route point is
     * kept at all zoom levels.
     */
    final Double TOLERANCE_VALUE = 0.0;

    /**
     * Empty means the layers go on top of the style; otherwise they go under the layer with this
     * id, if it exists.
     */
    private String belowID = "";
    public Boolean drawsLine = true;
    /**
     * Applied as visibility to each layer handled in add and createCircleLayer; Remove sets it
     * back to true.
     */
    boolean currentShowStatus = true;
    private String colorStringBorder;
    private float lineOpacity = 1;
    private LineCap lineCap = LineCap.ROUND;
    private LineJoin lineJoin = LineJoin.ROUND;

    /**
     * Any exception is logged, not rethrown, so the fields after the failing step stay unset and
     * isValid should be checked before use.
     */
    public PILine(MapView mapView, String nameId, List<double[]>routeCoordinates, String color, String colorBorder, PILabelMarker labelMarkerSource, PILabelMarker labelMarkerDestination) {
        try {
            this.mapView = mapView;
            this.nameId = nameId;
            this.borderID = nameId+"Border";
            this.circleLayerNameId = nameId + circleLayerNamePostfix;
            this.labelMarkerSource = labelMarkerSource;
            this.labelMarkerDestination = labelMarkerDestination;
            this.colorString = color;
            this.colorStringBorder = colorBorder;
            this.routeCoordinates = PIMapBoxUtil.GetGeojsonPointsList(routeCoordinates);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            PIRendererUtil.writeException("PIMarker - Constructor: " + e.getMessage());
        }
    }

    public PILine setLineWidth(float width){
        lineWidth = width;
        return this;
    }

    /**
     * Checks run in order and stop at the first failure. geoJsonSource is only set inside the
     * style callback of add or addManeuverArrow, so this returns false until one of them has run.
     */
    public boolean isValid() {
        if (this.nameId == null) {
            return false;
        } else if (this.routeCoordinates == null || this.routeCoordinates.isEmpty()) {
            return false;
        } else if (this.colorString == null || this.colorString.isEmpty()) {
            return false;
        } else {
            return this.geoJsonSource != null;
        }
    }

    private String circleLayerNameId;
    private final String circleLayerNamePostfix = "Circle";
    private boolean isStartWithCircle = false;
    private final double circleRadius = 7;
    private final double circleStrokeWidth = 2;

    /**
     * Builds or updates the circle at the first route point; the layer it returns is not added to
     * the style here, add places it in the stack.
     */
    public CircleLayer createCircleLayer(Style style) {
        CircleLayer circleLayer = (CircleLayer) LayerUtils.getLayer(style, circleLayerNameId);

        // Needs at least one route point, since get(0) throws on an empty list.
        double[] pointSource = new double[]{routeCoordinates.get(0).longitude(), routeCoordinates.get(0).latitude()};
        Geometry geometry = PIMapBoxUtil.GetGeojsonPoint(pointSource);


        // An existing source of the same id only has its feature replaced, so a repeated call
        // moves the circle instead of adding a second source.
        GeoJsonSource circleGeoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, circleLayerNameId);
        if (circleGeoJsonSource == null) {
            circleGeoJsonSource = new GeoJsonSource.Builder(circleLayerNameId)
                    .feature(Feature.fromGeometry(geometry, new JsonObject(), circleLayerNameId))
                    .build();
            if (SourceUtils.getSource(style, circleLayerNameId) != null) {
                style.removeStyleSource(circleLayerNameId);
            }
            SourceUtils.addSource(style, circleGeoJsonSource);
        } else {
            circleGeoJsonSource.feature(Feature.fromGeometry(geometry, new JsonObject(), circleLayerNameId));
        }

        // A layer already in the style keeps its colours and radius; only its visibility is
        // updated below.
        if (circleLayer == null) {
            circleLayer = new CircleLayer(circleLayerNameId, circleGeoJsonSource.getSourceId())
                    .circleColor(colorString)
                    .circleRadius(circleRadius)
                    .circleOpacity(lineOpacity)
                    .circleStrokeColor(colorStringBorder)
                    .circleStrokeOpacity(lineOpacity)
                    .circleStrokeWidth(circleStrokeWidth);
        }

        circleLayer.visibility(currentShowStatus ? Visibility.VISIBLE : Visibility.NONE);
        return circleLayer;
    }

    public void add() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> {
            try {
                // The callback runs once the style is loaded, so the sources and layers below are
                // never touched on a style that is not ready.
                mapView.getMapboxMap().getStyle(style -> {
                    if (this.labelMarkerDestination != null) {
                        this.labelMarkerDestination.add();
                    }
                    if (this.labelMarkerSource != null) {
                        this.labelMarkerSource.add();
                    }
                    // With drawsLine false or no points, no source is built and geoJsonSource
                    // keeps any earlier value, which the layer builders below read for their
                    // source id; with none yet, only the markers are drawn.
                    if (drawsLine && !routeCoordinates.isEmpty()) {
                        LineString lineString = LineString.fromLngLats(routeCoordinates);
                        Feature lineFeature = Feature.fromGeometry(lineString);

                        // With id "route1" the source is "MY_LINEroute1", the line layer "route1",
                        // the border "route1Border" and the circle "route1Circle"; Remove looks up
                        // the layers by these same ids.
                        String source = "MY_LINE" + nameId;
                        this.geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, source);
                        if (geoJsonSource == null) {
                            this.geoJsonSource = new GeoJsonSource.Builder(source)
                                    .feature(lineFeature)
                                    .tolerance(TOLERANCE_VALUE)
                                    .build();
                            if (SourceUtils.getSource(style, source) != null) {
                                style.removeStyleSource(source);
                            }
                            SourceUtils.addSource(style, geoJsonSource);
                        } else {
                            geoJsonSource.feature(lineFeature);
                        }
                    }
                    if (geoJsonSource == null) return;

                    // Fetched first so that the stacking code below has the circle layer even when
                    // it is not rebuilt.
                    CircleLayer circleLayer = (CircleLayer) LayerUtils.getLayer(style, circleLayerNameId);

                    if (isStartWithCircle) {
                        circleLayer = createCircleLayer(style);
                    }

                    // A layer found by id is reused unchanged apart from visibility, so changing
                    // the width or colour after the first add does not reach an existing layer.
                    LineLayer lineLayer = (LineLayer) LayerUtils.getLayer(style, nameId);
                    if (lineLayer == null) {
                        lineLayer = new LineLayer(nameId, geoJsonSource.getSourceId())
                                .lineColor(colorString)
                                .lineCap(lineCap)
                                .lineJoin(lineJoin)
                                .lineOpacity(lineOpacity)
                                .lineSortKey(LayerType.Line.ordinal())
                                .lineWidth(lineWidth);
                    }
                    lineLayer.visibility(currentShowStatus ? Visibility.VISIBLE : Visibility.NONE);

                    // Whether the border layer exists decides whether all layers are inserted, so
                    // on a repeat add none of them is added again.
                    LineLayer lineBorderLayer = (LineLayer) LayerUtils.getLayer(style, borderID);
                    if (lineBorderLayer == null) {
                        lineBorderLayer = new LineLayer(borderID, geoJsonSource.getSourceId())
                                .lineColor(colorStringBorder)
                                .lineCap(lineCap)
                                .lineJoin(lineJoin)
                                .lineSortKey(LayerType.Line.ordinal())
                                .lineOpacity(lineOpacity)
                                .lineWidth(borderWidth);
                        // Stack order bottom to top: border, optional start circle, line
                        if (belowID.isEmpty() || LayerUtils.getLayer(style, belowID) == null) {
                            // No usable anchor: the border is appended at the top, then the circle
                            // right above it and the line above the circle, or above the border if
                            // there is no circle.
                            LayerUtils.addLayer(style, lineBorderLayer);
                            if(isStartWithCircle) {
                                LayerUtils.addLayerAbove(style, circleLayer, borderID);
                            }
                            LayerUtils.addLayerAbove(style, lineLayer, isStartWithCircle ? circleLayer.getLayerId() : borderID);
                        } else {
                            // With an anchor the stack is built downwards: the line goes directly
                            // under belowID, the circle under the line and the border under the
                            // circle or line, giving border, circle, line, belowID from bottom to
                            // top.
                            LayerUtils.addLayerBelow(style, lineLayer, belowID);
                            if(isStartWithCircle) {
                                LayerUtils.addLayerBelow(style, circleLayer, lineLayer.getLayerId());
                            }
                            LayerUtils.addLayerBelow(style, lineBorderLayer, isStartWithCircle ? circleLayer.getLayerId() : lineLayer.getLayerId());
                        }
                    }
                    lineBorderLayer.visibility(currentShowStatus ? Visibility.VISIBLE : Visibility.NONE);
                });
            } catch (Exception ex) {
                PIRendererUtil.writeException("PIMarker - Add: " + ex.getMessage());
                ex.printStackTrace(System.err);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Like add but without the source label, border or circle: it only builds the source and line
     * layer and places that layer when it is not yet in the style.
     */
    public void addManeuverArrow() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> {
            try {
                mapView.getMapboxMap().getStyle(style -> {
                    if (this.labelMarkerDestination != null) {
                        this.labelMarkerDestination.add();
                    }
                    if (!routeCoordinates.isEmpty()) {
                        LineString lineString = LineString.fromLngLats(routeCoordinates);
                        Feature lineFeature = Feature.fromGeometry(lineString);

                        String source = "MY_LINE" + nameId;
                        this.geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, source);
                        if (geoJsonSource == null) {
                            this.geoJsonSource = new GeoJsonSource.Builder(source)
                                    .feature(lineFeature)
                                    .tolerance(TOLERANCE_VALUE)
                                    .build();
                            if (SourceUtils.getSource(style, source) != null) {
                                style.removeStyleSource(source);
                            }
                            SourceUtils.addSource(style, geoJsonSource);
                        } else {
                            geoJsonSource.feature(lineFeature);
                        }
                    }
                    if (geoJsonSource == null) return;

                    LineLayer lineLayer = (LineLayer) LayerUtils.getLayer(style, nameId);
                    if (lineLayer == null) {
                        lineLayer = new LineLayer(nameId, geoJsonSource.getSourceId())
                                .lineColor(colorString)
                                .lineCap(lineCap)
                                .lineJoin(lineJoin)
                                .lineOpacity(lineOpacity)
                                .lineSortKey(LayerType.Line.ordinal())
                                .lineWidth(lineWidth);
                    }
                    lineLayer.visibility(currentShowStatus ? Visibility.VISIBLE : Visibility.NONE);

                    // An earlier call already placed the layer; inserting it again would fail.
                    if (LayerUtils.getLayer(style, nameId) != null) return;
                    if (belowID.isEmpty() || LayerUtils.getLayer(style, belowID) == null) {
                        // With no usable belowID the line layer is placed above the circle or
                        // border of an earlier add, or on top when there is none.
                        String aboveID = isStartWithCircle ? circleLayerNameId : borderID;
                        if (LayerUtils.getLayer(style, aboveID) == null) LayerUtils.addLayer(style, lineLayer);
                        else LayerUtils.addLayerAbove(style, lineLayer, aboveID);
                    } else {
                        LayerUtils.addLayerBelow(style, lineLayer, belowID);
                    }
                });
            } catch (Exception ex) {
                PIRendererUtil.writeException("PILine - Add: " + ex.getMessage());
                ex.printStackTrace(System.err);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Removes the circle, line and border layers and an image stored under the line id. The
     * GeoJSON sources stay in the style, so a later add finds and reuses them.
     */
    public void Remove(boolean allRoute){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> {
            try {
                mapView.getMapboxMap().getStyle(style -> {
                    try {
                        if (LayerUtils.getLayer(style, circleLayerNameId) != null) {
                            style.removeStyleLayer(circleLayerNameId);
                        }
                        if (LayerUtils.getLayer(style, nameId) != null) {
                            style.removeStyleLayer(nameId);
                        }
                        if (LayerUtils.getLayer(style, borderID) != null) {
                            style.removeStyleLayer(borderID);
                        }
                        if (style.getStyleImage(nameId) != null) {
                            style.removeStyleImage(nameId);
                        }
                        // Reset so that the next add shows the layers again.
                        currentShowStatus = true;
                    }catch (Exception e)
                    {
                        e.printStackTrace(System.err);
                    }
                });
                // The source label marker is always removed; the destination marker only when
                // allRoute is true, so it can stay on the map while the route line is cleared.
                if (this.labelMarkerSource != null) {
                    this.labelMarkerSource.Remove();
                }
                if(allRoute) {
                    if (this.labelMarkerDestination != null) {
                        this.labelMarkerDestination.Remove();
                    }
                }
            }catch (Exception ex)
            {
                PIRendererUtil.writeException("PIMarker - Remove: " + ex.getMessage());
                ex.printStackTrace(System.err);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Read only when add first inserts the border layer, or on each addManeuverArrow call, so it
     * must be set before then and the named layer must already be in the style or the layers go on
     * top.
     */
    public void setBelowID(String belowID) {
        this.belowID = belowID;
    }
}
