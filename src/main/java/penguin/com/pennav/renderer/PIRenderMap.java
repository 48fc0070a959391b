/*
 * Wraps PIMapboxManager so callers drive a Mapbox MapView through one object: camera moves,
 * markers, polygons, floor GeoJSON, 3D models, feature layers and the location indicator. The
 * constructor creates the manager and registers itself as the manager's delegate. The manager's
 * onMapReady and onMapError calls therefore come back here and are forwarded to the
 * PIRendererDelegate the caller sets. The expected order is: construct, set the delegates, attach
 * a MapView through onCreate or setMapView, then draw and move the camera, and finally call
 * release. Most methods check the manager for null and do nothing once release has cleared it or
 * the constructor failed to build it, while others dereference it directly. Many wrap the call in
 * a try block and only print or log the exception instead of rethrowing it.
 */
package penguin.com.pennav.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.Interface.PIMapViewEventDelegate;
import penguin.com.pennav.renderer.Interface.PIRendererDelegate;
import penguin.com.pennav.renderer.Util.CalculateMapZoomLevel;
import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Configurations.CenterConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.LineWithMarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Interface.AnimationCompleteListener;
import penguin.com.pennav.renderer.mapbox.Interface.PIMapboxManagerDelegate;
import penguin.com.pennav.renderer.mapbox.Models.CircleInfo;
import penguin.com.pennav.renderer.mapbox.Models.LayerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.MapFeature;
import penguin.com.pennav.renderer.mapbox.Models.PIFloorMap;
import penguin.com.pennav.renderer.mapbox.Models.PILabelMarker;
import penguin.com.pennav.renderer.mapbox.Models.PILine;
import penguin.com.pennav.renderer.mapbox.PIMapboxManager;
import penguin.com.pennav.renderer.mapbox.PinMarker.PICircleDrawable;
import penguin.com.pennav.renderer.mapbox.PinMarker.PIMarkerDrawable;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;
import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

public final class PIRenderMap implements PIMapboxManagerDelegate {


    /**
     * Does all the map work. It is null when its construction threw or after release, which is the
     * case the many null checks below guard against.
     */
    private PIMapboxManager piMapboxManager;
    /**
     * onMapReady and onMapError use this without a null check, so it must be set before the map
     * view is attached and remains needed until release clears it.
     */
    private PIRendererDelegate piRendererDelegate;

    /**
     * Returns a fixed string and does not depend on any instance state.
     */
    @NonNull
    public static String getVersion() {
        return "1.0.0_10";
    }

    /**
     * The delegate is registered right after the manager is created, so readiness and error events
     * reach piRendererDelegate. If creation throws, the error is logged and printed and the
     * manager stays null. Every guarded method then does nothing, and every unguarded one throws.
     */
    public PIRenderMap() {
        try {
            piMapboxManager = new PIMapboxManager();
            piMapboxManager.setPiMapboxManagerDelegate(this);
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIRendererManager - Constructor: " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Has no null check, so it needs a live manager. getContext depends on it.
     */
    private MapView getMap() {
        return piMapboxManager.getMapView();
    }
    // region setup

    public void setPiRendererDelegate(PIRendererDelegate piRendererDelegate) {
        this.piRendererDelegate = piRendererDelegate;
    }

    /**
     * Handed straight to the manager instead of being stored here, so it must be called while the
     * manager exists and is lost once release drops it.
     */
    public void setPIMapViewEventDelegate(PIMapViewEventDelegate piMapViewEventDelegate) {
        piMapboxManager.setPIMapViewEventDelegate(piMapViewEventDelegate);
    }
    // endregion

    public void onCreate(@NonNull MapView mapView) {
        // Failures are logged under the onCreate tag and swallowed, including the
        // NullPointerException from a missing manager, so the caller gets no signal that the view
        // was not attached.
        try {
            piMapboxManager.onCreate(mapView);
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIRendererManager - onCreate: " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Does exactly what the one-argument onCreate does; only the log tag differs.
     */
    public void setMapView(MapView piMapView) {
        try {
            piMapboxManager.onCreate(piMapView);
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIRendererManager - setMapView: " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
    }

    public void onCreate(@NonNull MapView mapView, double[] coordinates, int paddingBottom) {
        try {
            // Passes the initial coordinates and the bottom padding to the manager together with
            // the view.
            piMapboxManager.onCreate(mapView, coordinates, paddingBottom);
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIRendererManager - onCreate: " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
    }
    /**
     * Sets the camera to the mid point of the two coordinates, with a zoom level that fits both.
     *
     * @param cameraPadding   The padding rectangle for the camera view.
     * @param destinationPoint The destination point.
     * @param originPoint     The origin point.
     * @param viewWidthSize   The width size of the view.
     * @param viewHeightSize  The height size of the view.
     * @param mapBearing      The bearing angle of the map view.
     * @param duration        The duration of the animation.
     */
    public void setCameraWithMidPoints(@NonNull Rect cameraPadding, @NonNull double[] destinationPoint,
                                       double[] originPoint, int viewWidthSize, int viewHeightSize,
                                       double mapBearing, int duration
    ) {
        // The zoom and midpoint are computed before the null check, so they are evaluated even
        // without a manager. The fixed map-size value goes unchanged into calculateMaxZoom
        // together with the view width and height.
        double availableMapSize = 256;
        double zoomLevel = CalculateMapZoomLevel.calculateMaxZoom(originPoint, destinationPoint, viewWidthSize, viewHeightSize, availableMapSize);
        double[] centerPoint = CalculateMapZoomLevel.midPoint(originPoint, destinationPoint);

        // Passes a pitch of 0, whereas the five-argument setCamera passes the map's current pitch.
        if (piMapboxManager != null)
            piMapboxManager.setCamera(cameraPadding, centerPoint, zoomLevel, mapBearing, duration, 0);
    }


    public void setMapView(MapView mapView, double[] locationPosition, int paddingBottom) {
        try {
            // Same as the three-argument onCreate; errors are also logged with the onCreate tag.
            piMapboxManager.onCreate(mapView, locationPosition, paddingBottom);
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIRendererManager - onCreate: " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
    }

    public void setCompassPosition(float topMargin, float rightMargin) {
        if (piMapboxManager != null)
            piMapboxManager.setCompassPosition(topMargin, rightMargin);
    }

    /**
     * Reached through the delegate registered in the constructor. It forwards to
     * piRendererDelegate with no null check, so that delegate must be set before the view is
     * attached.
     */
    @Override
    public void onMapReady() {
        piRendererDelegate.onMapReady();
    }

    /**
     * Forwards the manager's message text unchanged and has the same delegate precondition as
     * onMapReady.
     */
    @Override
    public void onMapError(String message) {
        piRendererDelegate.onMapError(message);
    }

    public void setCenter(double[] coordinates, double zoomLevel) {
        // Without a manager the move is skipped; any other exception is printed and swallowed.
        try {
            if (piMapboxManager != null)
                piMapboxManager.setCenter(coordinates, zoomLevel);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * The duration is a boxed Integer and reaches the manager as given, null included.
     */
    public void setMapPadding(@NonNull Rect cameraPadding, Integer duration) {
        try {
            if (piMapboxManager != null)
                piMapboxManager.setMapPadding(cameraPadding,duration);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Starts at 0.0 and keeps it when the manager throws, including when the manager is null after
     * release. A zero result can therefore mean either zoom 0 or no map at all.
     */
    public double getZoomLevel() {
        double zoomLevel = 0.00;
        try {
            zoomLevel = piMapboxManager.getZoomLevel();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return zoomLevel;
    }

    public void setBearing(double angle, int duration) {
        if (piMapboxManager != null)
            piMapboxManager.setBearing(angle, duration);
    }

    public void setBearing(@NonNull double[] destinationPoint, double zoomLevel, double bearingAngle,
                           int duration, @NonNull Rect screenRect
    ) {
        if (piMapboxManager != null)
            piMapboxManager.setBearing(destinationPoint, zoomLevel, bearingAngle, duration, screenRect);
    }

    /**
     * Unlike the setters, this getter and getMapPitch read the manager without a null check, so
     * they must be called before release.
     */
    public double getBearing() {
        return piMapboxManager.getBearing();
    }

    public double getMapPitch() {
        return piMapboxManager.getMapPitch();
    }

    public void setMapPitch(double pitch, int duration) {
        if (piMapboxManager != null)
            piMapboxManager.setMapPitch(pitch, duration);
    }

    public void setMapPitchAndBearing(double pitch, double bearingAngle, int duration) {
        if (piMapboxManager != null)
            piMapboxManager.setMapPitchAndBearing(pitch, bearingAngle, duration);
    }

    /**
     * One padding value is passed for all edges; errors are printed and swallowed.
     */
    public void cameraFitOnBounding(ArrayList<double[]> coordinates, int padding, int durationMillis) {
        try {
            if (piMapboxManager != null)
                piMapboxManager.cameraFitOnBounding(coordinates, padding, durationMillis);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Edge padding and bottom padding are passed separately, and the pitch is an int here, while
     * setMapPitch takes a double.
     */
    public void cameraFitOnBoundingWithBottomPadding(ArrayList<double[]> coordinates, int edgePadding,
                                                     int bottomPadding, int durationMillis, int pitch) {
        try {
            if (piMapboxManager != null)
                piMapboxManager.cameraFitOnBoundingWithBottomPadding(coordinates, edgePadding, bottomPadding, durationMillis, pitch);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }


    public void cameraFitOnBoundingWithBearing(@NonNull ArrayList<double[]> coordinates, double mapBearing,
                                               @NonNull Rect cameraPadding, int durationMillis
    ) {
        try {
            // An empty list is skipped before reaching the manager. A null list throws inside the
            // try block and is only printed.
            if (piMapboxManager != null && !coordinates.isEmpty())
                piMapboxManager.cameraFitOnBounding(coordinates, cameraPadding, durationMillis, mapBearing);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }


    public void cameraFitOnBoundingWithBearing(
            @NonNull ArrayList<double[]> coordinates,
            double mapBearing,
            @NonNull Rect cameraPadding,
            int durationMillis,
            double fixedWidth,
            double fixedHeight,
            AnimationCompleteListener listener) {
        try {
            // Uses the same empty-list guard as the four-argument overload. When the list is empty
            // or the manager is null, the listener is never handed to the manager, so a caller
            // waiting on it gets no callback.
            if (piMapboxManager != null && !coordinates.isEmpty())
                piMapboxManager.cameraFitOnBounding(coordinates, cameraPadding, durationMillis, mapBearing, fixedWidth, fixedHeight, listener);

        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    public void cameraFitOnBounding(@NonNull double[] location, double zoomLevel, int mapBearing, int durationMillis, @NonNull Rect insets) {
        try {
              // Moves the camera to one location through setBearing with the given zoom, bearing
              // and insets; no bounds are computed. The int bearing is widened to double.
              setBearing(location, zoomLevel, mapBearing, durationMillis, insets);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Reads the current pitch from the manager at call time, so this camera move keeps the pitch
     * that was already set.
     */
    public void setCamera(@NonNull Rect cameraPadding, @NonNull double[] coordinates, double zoomLevel, double bearingAngle, int duration) {
        if (piMapboxManager != null)
            piMapboxManager.setCamera(cameraPadding, coordinates, zoomLevel, bearingAngle, duration, piMapboxManager.getMapPitch());
    }

    public void setCamera(@NonNull CenterConfiguration centerConfiguration, boolean isNavigation,
                          boolean isWithChangeCenterView
    ) {
        // The two flags are passed through unchanged; this class does not interpret them.
        if (piMapboxManager != null)
            piMapboxManager.setCamera(centerConfiguration, isNavigation, isWithChangeCenterView);
    }

    /**
     * Returns null on any failure. A null manager is included, because its NullPointerException is
     * caught too, so callers must check the result.
     */
    public PILabelMarker prepareLabelMarker(@NonNull MarkerConfiguration markerConfiguration) {
        PILabelMarker marker = null;
        try {

            marker = piMapboxManager.prepareLabelMarker(markerConfiguration);

        } catch (Exception ex) {
            // the marker stays null when it cannot be prepared
            PIRendererUtil.writeException("PIRendererManager - prepareLabelMarker: " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
        return marker;
    }

    /**
     * Draws the marker instead of only preparing it, and follows the same null-on-failure rule,
     * including after release.
     */
    public PILabelMarker addLabelMarker(@NonNull MarkerConfiguration markerConfiguration, @NonNull Bitmap bitmap) {
        PILabelMarker marker = null;
        try {

            marker = piMapboxManager.drawLabelMarker(markerConfiguration, bitmap);

        } catch (Exception ex) {
            // the marker stays null when it cannot be drawn
            PIRendererUtil.writeException("PIRendererManager - addLabelMarker: " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
        return marker;
    }


    public void addSelectedLocationMarker(
            @NonNull MarkerConfiguration markerConfiguration,
            @NonNull Bitmap bitmap,
            boolean isKeepFocusModeEnabled
    ) {
        try {
            if (piMapboxManager != null) {
                double[] selectedCoordinates;

                // With keep-focus off, the configuration's own coordinates are used. With it on,
                // the current location indicator coordinate is used whenever one exists. For
                // example, if the indicator sits at a different point from the configuration, the
                // marker is drawn on the indicator. The configuration's point is used only when
                // getLocationIndicatorCoordinate returns null.
                if (!isKeepFocusModeEnabled) {
                    selectedCoordinates = markerConfiguration.getCoordinatesArray();
                } else {
                    selectedCoordinates = getLocationIndicatorCoordinate() != null ?
                            getLocationIndicatorCoordinate() :
                            markerConfiguration.getCoordinatesArray();
                }

                // Writes the chosen point back into the caller's configuration object, so after
                // this call the caller sees that object's coordinates changed.
                markerConfiguration.setCoordinatesArray(selectedCoordinates);
                piMapboxManager.drawSelectedLocationMarker(
                        markerConfiguration,
                        bitmap,
                        isKeepFocusModeEnabled
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }


    public void removeSelectedLocationMarker() {
        try {
            if (piMapboxManager != null) {
                piMapboxManager.removeSelectedLocationMarker();
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }


    public void prepareCircleMarkerWithImage(MarkerConfiguration markerConfiguration, @NonNull Bitmap bitmap, float radius) {
        try {
            if (piMapboxManager != null) {

                // Builds a circular image from the bitmap, the configuration's label color and the
                // radius, then draws it as a label marker. The marker returned by drawLabelMarker
                // is discarded.
                PICircleDrawable selectedMarkerDrawable = new PICircleDrawable(bitmap, markerConfiguration.getLabelColor(), radius);
                piMapboxManager.drawLabelMarker(markerConfiguration, selectedMarkerDrawable.toBitmap());
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    public void prepareSelectedCircleMarkerWithImage(MarkerConfiguration markerConfiguration, @NonNull Bitmap bitmap,
                                                     @NonNull String color, int width, int height, String text
    ) {
        try {
            if (piMapboxManager != null) {

                // Wraps the bitmap in a marker drawable with the given color and pixel size before
                // rendering it back to a bitmap.
                PIMarkerDrawable selectedMarkerDrawable = new PIMarkerDrawable(bitmap, color, width, height);

                PILabelMarker labelMarker = piMapboxManager.drawLabelMarker(markerConfiguration, selectedMarkerDrawable.toBitmap());

                // The text is applied only when drawing returned a marker, and it uses the same
                // color as the pin.
                if (labelMarker != null)
                    labelMarker.UpdateText(text, color, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    public void removeMarkerByName(String markerNameID) {
        // Has no null check, unlike the neighbouring remove and hide methods, so it must be called
        // before release.
        piMapboxManager.removeMarkerByName(markerNameID);
    }

    public void removePoisMarkerBySourceID(String sourceID) {
        try {
            if (piMapboxManager != null)
                piMapboxManager.removePoiMarkerBySourceID(sourceID);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    public void hidePoiMarkersBySourceID(boolean isShow, @NonNull String sourceID,
                                         String poisLayerId
    ) {
        try {
            if (piMapboxManager != null) {
                piMapboxManager.hidePoiMarkersBySourceID(isShow, sourceID, poisLayerId);
            }
        } catch (Exception ex) {
            // Unlike most neighbours, this failure is also written through
            // PIRendererUtil.writeException, not only printed.
            PIRendererUtil.writeException("PIRendererMap - hidePoiMarkersBySourceID: " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
    }

    public void drawPolygon(@NonNull PolygonConfiguration polygonConfiguration) {
        // The configuration goes to the manager unchanged; there is no try block, so manager
        // errors reach the caller.
        if (piMapboxManager != null)
            piMapboxManager.drawPolygon(polygonConfiguration);

    }

    public void hidePolygons(String layerID, String borderLineID) {
        if (piMapboxManager != null)
            piMapboxManager.hidePolygons(layerID, borderLineID);
    }

    public void showPolygons(String layerID, String borderLineID) {
        if (piMapboxManager != null)
            piMapboxManager.showPolygons(layerID, borderLineID);
    }

    public PIFloorMap drawMapGeoJson(int floorID, @NonNull String geoJson,
                                     String layerBelowId, boolean isUnderGround
    ) {
        // Rejects null or empty GeoJSON with IllegalStateException before touching the manager,
        // because @NonNull does not stop a null at run time. This method has no try block, so this
        // exception and any manager error reach the caller.
        if (geoJson == null || geoJson.isEmpty())
            throw new IllegalStateException("the map GeoJson cannot be null or empty");

        // The source name is derived from the floor id: floor 3 gives "floor_3". The same floor id
        // always maps to the same source name.
        String sourceName = "floor_" + floorID;
        // The manager is used without a null check, so calling this after release throws.
        return piMapboxManager.createMap(floorID, sourceName, geoJson, layerBelowId, isUnderGround);
    }

    /**
     * Updates the overlay layer based on the overlay status.
     *
     * @param status The overlay status.
     */
    public void updateOverlayLayer(OverlayStatus status) {
        if (piMapboxManager != null) {
            piMapboxManager.updateOverlayLayer(status);
        }
    }

    /**
     * Removes a floor from the map.
     *
     * @param mainLayerNameId The name ID of the main layer representing the floor.
     * @param lineLayerNameID The name ID of the line layer representing the floor.
     * @param sourceNameID The name ID of the data source associated with the floor.
     */
    public void removeFloor(String mainLayerNameId, String lineLayerNameID, String sourceNameID) {
        if (piMapboxManager != null)
            piMapboxManager.removeFloor(mainLayerNameId, lineLayerNameID, sourceNameID);
    }

    public ArrayList<String> getDrawnLayers(String layerID) {
        // Has no null check; it needs a live manager.
        return piMapboxManager.getDrawnLayers(layerID);
    }

    public PILine drawLineWithMarkersBelow(LineWithMarkerConfiguration configuration) {
        // Draws the path through drawLinePath with both extra arguments fixed at zero.
        return piMapboxManager.drawLinePath(configuration, 0, 0);
    }

    public PILine drawLineWithMarkersBelow(LayerType layerType, LineWithMarkerConfiguration configuration, float bearing) {
        // Uses the arrow variant, which takes a layer type and a bearing instead of the two
        // numeric arguments of the other overload.
        return piMapboxManager.drawLinePathWithArrow(layerType, configuration, bearing);
    }


    public void setMaxZoom(Double maxZoom) {
        // Has no null check; the boxed Double reaches the manager as given.
        piMapboxManager.setMaxZoom(maxZoom);
    }

    public void hideMarkerByNameId(boolean isShow, String markerNameID) {
        if (piMapboxManager != null)
            piMapboxManager.hideMarkerByNameId(isShow, markerNameID);
    }

    public void release() {
        // Clears the delegate first, then releases the manager and drops the reference. Afterwards
        // every guarded method does nothing and every unguarded one throws. Calling release a
        // second time also throws, because the manager is then null.
        piRendererDelegate = null;
        piMapboxManager.release();
        piMapboxManager = null;
    }

    /**
     * Adds 3D models to the specified layer on the map.
     *
     * @param features             The list of 3D model MapFeatures to be added.
     * @param layerConfiguration   The configuration for the layer.
     */
    public void addModels(@NonNull ArrayList<MapFeature> features, @NonNull LayerConfiguration layerConfiguration) {
        // The feature list and the layer configuration go to the manager as given; nothing is
        // copied or validated here.
        if (piMapboxManager != null)
            piMapboxManager.addModels(features, layerConfiguration);
    }

    /**
     * Adds extruded polygons to the specified layer on the map.
     *
     * @param features             The list of extruded polygon MapFeatures to be added.
     * @param layerConfiguration   The configuration for the layer.
     * @param opacity              The opacity of the polygons.
     * @param hidden               Flag indicating whether the polygons are hidden.
     */
    public void addExtrudedPolygons(@NonNull ArrayList<MapFeature> features,
                                    @NonNull LayerConfiguration layerConfiguration,
                                    double opacity,
                                    boolean hidden
    ) {
        // Opacity and the hidden flag are forwarded as given; no range check on opacity is made
        // here.
        if (piMapboxManager != null)
            piMapboxManager.addExtrudedPolygons(features, layerConfiguration, opacity, hidden);
    }

    public void showModels(String layerId) {
        if (piMapboxManager != null)
            piMapboxManager.showModels(layerId);
    }

    public void showExtrudedPolygons(String layerId, double opacity) {
        // Showing takes an opacity, while hideExtrudedPolygons takes only the layer id.
        if (piMapboxManager != null)
            piMapboxManager.showExtrudedPolygons(layerId, opacity);
    }

    public void hideModels(String layerId) {
        if (piMapboxManager != null)
            piMapboxManager.hideModels(layerId);
    }

    public void hideExtrudedPolygons(String layerId) {
        if (piMapboxManager != null)
            piMapboxManager.hideExtrudedPolygons(layerId);
    }


    /**
     * Adds a list of polygons to the specified layer on the map.
     *
     * @param features                   The list of polygon MapFeatures to be added.
     * @param layerConfiguration         The configuration for the polygon layer.
     * @param borderLayerConfiguration   The configuration for the polygon borders layer.
     */
    public void addPolygons(@NonNull List<MapFeature> features,
                            @NonNull LayerConfiguration layerConfiguration,
                            @NonNull LayerConfiguration borderLayerConfiguration
    ) {
        if (piMapboxManager != null)
            piMapboxManager.addPolygons(features, layerConfiguration, borderLayerConfiguration);
    }

    /**
     * Adds a list of symbols to the specified layer on the map.
     *
     * @param features             The list of symbol MapFeatures to be added.
     * @param layerConfiguration   The configuration for the symbol layer.
     * @param animatesSymbols      Flag indicating whether the symbols are animated.
     */
    public void addSymbols(@NonNull List<MapFeature> features,
                           @NonNull LayerConfiguration layerConfiguration,
                           boolean animatesSymbols
    ) {
        if (piMapboxManager != null)
            piMapboxManager.addSymbols(features, layerConfiguration, animatesSymbols);
    }

    /**
     * Removes all features from the specified source on the map.
     *
     * @param sourceId The identifier of the source from which to remove all features.
     */
    public void removeAllFeatures(String sourceId) {
        // Without a manager nothing is removed and no error is reported.
        if (piMapboxManager != null)
            piMapboxManager.removeAllFeatures(sourceId);
    }


    /**
     * Removes specified features from the given source on the map.
     *
     * @param sourceId    The identifier of the source from which to remove features.
     * @param identifier   The list of feature identifiers to remove.
     */
    public void removeFeatures(String sourceId, List<String> identifier) {
        // The manager takes the identifier list before the source id, so the argument order is
        // swapped here on purpose.
        if (piMapboxManager != null)
            piMapboxManager.removeFeatures(identifier, sourceId);
    }

    /**
     * Add an image at the given coordinates on the map.
     *
     * @param imageId    The identifier for the image.
     * @param bitmap     The Bitmap containing the image data.
     * @param coordinates The coordinates of the image.
     */
    public void addImageWithCoordinates(String imageId, Bitmap bitmap, double[] coordinates) {
        if (piMapboxManager != null) {
            // The image id, bitmap and coordinates are forwarded unchanged; nothing is checked for
            // null here.
            piMapboxManager.addImageWithCoordinates(imageId, bitmap, coordinates);
        }
    }

    /**
     * Add an image to the map.
     *
     * @param imageId   The identifier for the image.
     * @param bitmap    The Bitmap containing the image data.
     * @param needUpdate A boolean indicating whether the source is reloaded after adding the image.
     */
    public void addImage(String imageId, Bitmap bitmap, boolean needUpdate) {
        if (piMapboxManager != null)
            piMapboxManager.addImage(imageId, bitmap, needUpdate);
    }

    /**
     * Update the properties of a feature in the specified source on the map.
     *
     * @param featureId      The identifier of the feature to update.
     * @param sourceId       The identifier of the source containing the feature.
     * @param propertyName   The name of the property to update.
     * @param propertyValue  The new value for the property.
     */
    public void updateFeature(String featureId, String sourceId, String propertyName,
                              String propertyValue
    ) {
        // All four values are strings, so any type conversion of the property value happens in the
        // manager, if at all.
        if (piMapboxManager != null)
            piMapboxManager.updateFeature(featureId, sourceId, propertyName, propertyValue);
    }


    /**
     * Filter features in the specified layer based on a list of feature IDs.
     *
     * @param layerId  The identifier of the layer to apply the filter.
     * @param identifier The list of feature IDs to include in the filter.
     */
    public void filterFeatures(String layerId, List<String> identifier) {
        // The identifier list is forwarded as given; an empty list is not treated specially here.
        if (piMapboxManager != null)
            piMapboxManager.filterFeatures(layerId, identifier);
    }

    /**
     * Clear the filter applied to a layer.
     *
     * @param layerId The identifier of the layer to clear the filter for.
     */
    public void clearFilter(String layerId) {
        if (piMapboxManager != null)
            piMapboxManager.clearFilter(layerId);
    }

    /**
     * Set the bounding coordinates for the camera, expanded by the given distance.
     *
     * @param coordinates The list of coordinates to define the camera bounds.
     * @param expansionDistance The distance by which the bounds are expanded.
     */
    public void setMapBounds(List<double[]> coordinates, double expansionDistance) {
        // The list and expansion distance are forwarded unchanged; an empty or null list is not
        // checked here.
        if (piMapboxManager != null)
            piMapboxManager.setMapBounds(coordinates, expansionDistance);
    }

    /**
     * Remove the camera bounds.
     */
    public void removeMapBounds() {
        if (piMapboxManager != null)
            piMapboxManager.removeMapBounds();
    }


    /**
     * Set whether the user can interact with the map.
     *
     * @param enabled Set to true to enable user interaction, or false to disable it.
     */
    public void setInteractionWithMap(boolean enabled) {
        // Only forwards the flag. Without a manager, the map's interaction setting is left as it
        // was.
        if (piMapboxManager != null)
            piMapboxManager.setInteractionWithMap(enabled);
    }

    /**
     * Move a feature from one source to another source on the map.
     *
     * @param featureId    The identifier of the feature to be moved.
     * @param sourceId     The current source ID of the feature.
     * @param newSourceId  The new source ID where the feature will be moved.
     */
    public void moveFeature(String featureId, String sourceId, String newSourceId) {
        // Both source ids are forwarded as given; no check is made here that they differ.
        if (piMapboxManager != null)
            piMapboxManager.moveFeature(featureId, sourceId, newSourceId);
    }

    /**
     * Hide a layer on the map.
     *
     * @param layerId The identifier of the layer to be hidden.
     */
    public void hideLayer(String layerId) {
        if (piMapboxManager != null)
            piMapboxManager.hideLayer(layerId);
    }

    /**
     * Show a layer on the map.
     *
     * @param layerId The identifier of the layer to be shown.
     */
    public void showLayer(String layerId) {
        if (piMapboxManager != null)
            piMapboxManager.showLayer(layerId);
    }

    @NonNull
    public Context getContext() {
        // Has no null check, so it needs a live manager whose map view is set.
        return getMap().getContext();
    }


    public void setLocationIndicatorCoordinate(double[] coordinate) {
        if (piMapboxManager != null)
            piMapboxManager.setLocationIndicatorCoordinate(coordinate);
    }

    @Nullable
    public double[] getLocationIndicatorCoordinate() {
        // Returns null after release or a failed construction. addSelectedLocationMarker relies on
        // that null to fall back to the configuration's coordinates.
        if (piMapboxManager != null)
            return piMapboxManager.getLocationIndicatorCoordinate();

        return null;
    }

    public void setLocationIndicatorVisibility(boolean visibility) {
        if (piMapboxManager != null) {
            // The flag is forwarded unchanged; setLocationIndicatorBearingVisibility controls the
            // bearing part separately.
            piMapboxManager.setLocationIndicatorVisibility(visibility);
        }
    }

    public void setLocationIndicatorBearingVisibility(boolean visibility) {
        if (piMapboxManager != null) {
            piMapboxManager.setLocationIndicatorBearingVisibility(visibility);
        }
    }

    public void setLocationIndicatorColor(int indicatorColor, int indicatorBearingColor,
                                          int indicatorAccuracyRadiusColor) {
        // All three colors are packed int values, forwarded unchanged.
        if (piMapboxManager != null)
            piMapboxManager.setLocationIndicatorColor(indicatorColor, indicatorBearingColor, indicatorAccuracyRadiusColor);
    }

    public void updateNavigationArrowImageColor(int fillColor) {
        // Takes a packed int color like setLocationIndicatorColor.
        if (piMapboxManager != null)
            piMapboxManager.updateNavigationArrowImageColor(fillColor);
    }




    public void setLocationIndicatorOpacity(double opacity) {
        if (piMapboxManager != null) {
            // The opacity is forwarded without a range check here.
            piMapboxManager.setLocationIndicatorOpacity(opacity);
        }
    }

    public void setLocationIndicatorBearing(double bearing, boolean visible) {
        // Sets the bearing and its visibility in one call, while
        // setLocationIndicatorIconHeadingBearing sets only the icon heading.
        if (piMapboxManager != null)
            piMapboxManager.setLocationIndicatorBearing(bearing, visible);
    }

    public void setLocationIndicatorIconHeadingBearing(double bearing) {
        if (piMapboxManager != null)
            piMapboxManager.setLocationIndicatorIconHeadingBearing(bearing);
    }

    public void setLocationIndicatorAccuracyRadius(double radius) {
        if (piMapboxManager != null) {
            // The radius is forwarded without a range check here.
            piMapboxManager.setLocationIndicatorAccuracyRadius(radius);
        }
    }

    /**
     * Adds a list of LINE features to the map with specified layer configuration.
     *
     * @param features           The list of MapFeature objects representing LINEs.
     * @param layerConfiguration The configuration for the LINE layer.
     */
    public void addLines(List<MapFeature> features,
                         LayerConfiguration layerConfiguration) {
        if (piMapboxManager != null) {
            // The features and the configuration are forwarded as given; neither is checked for
            // null here.
            piMapboxManager.addLines(features, layerConfiguration);
        }
    }

    /**
     * Adds a list of circle features to the map with specified layer configuration.
     *
     * @param circlesFeatures    The list of MapFeature objects representing circles.
     * @param layerConfiguration The configuration for the circle layer.
     */
    public void addCircles(List<MapFeature> circlesFeatures,
                           LayerConfiguration layerConfiguration) {
        if (piMapboxManager != null) {
            // Same pass-through as addLines, for circle features.
            piMapboxManager.addCircles(circlesFeatures, layerConfiguration);
        }
    }

    /**
     * Updates the location component with provided longitude and latitude values.
     * @param longitude Longitude of the location.
     * @param latitude  Latitude of the location.
     * @param isForceUpdate Whether the update is forced.
     */
    public void updateLocationComponent(double longitude, double latitude, Boolean isForceUpdate) {
        if (piMapboxManager != null) {
            // isForceUpdate is a boxed Boolean and reaches the manager as given, null included;
            // note that longitude comes before latitude.
            piMapboxManager.updateLocationPositionComponent(longitude, latitude, isForceUpdate);
        }
    }

    /**
     * Updates the location focusing state.
     * @param keepLocationFocusing Indicates whether location focusing should be maintained.
     */
    public void updateLocationFocusingState(boolean keepLocationFocusing) {
        if (piMapboxManager != null) {
            // The flag is forwarded unchanged to the manager.
            piMapboxManager.updateLocationFocusingState(keepLocationFocusing);
        }
    }

    /**
     * Adds a nested circle destination icon to indicate a specific location on the map.
     * @param circleInfosArray An array containing information about the circles to be displayed.
     * @param coordinates Geographical coordinates where the destination icon should be placed.
     */
    public void addNestedCircleDestinationIcon(List<CircleInfo> circleInfosArray, double[] coordinates) {
        // The methods from here on use an early return instead of wrapping the call in an if, with
        // the same effect: nothing happens without a manager.
        if (piMapboxManager == null) return;
        piMapboxManager.addNestedCircleDestinationIcon(circleInfosArray, coordinates);
    }

    /**
     * Enables or disables the icon indicator.
     * @param isIconIndicator Indicates whether the icon indicator should be used.
     */
    public void setIconIndicator(boolean isIconIndicator) {
        if (piMapboxManager == null) return;
        // The flag is forwarded unchanged; no other state in this class changes.
        piMapboxManager.setIconIndicator(isIconIndicator);
    }

    /**
     * Removes nested circle destination icons from the map.
     * @param circleInfosArray An array containing information about the circles to be removed.
     */
    public void removeNestedCircleDestinationIcon(List<CircleInfo> circleInfosArray) {
        if (piMapboxManager == null) return;
        // Takes the same kind of circle list that addNestedCircleDestinationIcon takes, but no
        // coordinates.
        piMapboxManager.removeNestedCircleDestinationIcon(circleInfosArray);
    }


    /**
     * Registers for updates of the location puck on the map.
     */
    public void registerPuckUpdate() {
        if (piMapboxManager == null) return;
        // Returns early without a manager, so this does nothing after release.
        piMapboxManager.registerPuckUpdate();
    }

    /**
     * Unregisters the updates of the location puck on the map.
     */
    public void unregisterPuckUpdate() {
        if (piMapboxManager == null) return;
        // Also returns early without a manager, so calling it after release does nothing and does
        // not throw.
        piMapboxManager.unregisterPuckUpdate();
    }


}
