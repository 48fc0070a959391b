/*
 * Wraps a Mapbox MapView for the navigation renderer: it loads the style, wires gesture, tap and
 * compass handling, draws markers, route lines, polygons, symbols, circles and 3D content, and
 * drives the camera. Layer stacking rests on the transparent background layers that onMapReady
 * adds for every LayerType key; the symbol, polygon, line and circle builders insert their layer
 * just below the anchor named by their configuration's type, and leave the layer out when that
 * anchor is absent. Features go into GeoJSON sources through the shared FeatureStorage, and each
 * carries a property named after its event type, which the tap handler reads to route a click back
 * to the delegate. Location puck updates feed the location indicator, the selected-location marker
 * and, when focusing, the camera. A drag gesture raises isAnimating, which makes several
 * programmatic camera moves return early. onCreate must run first, and onMapReady sets the gesture
 * plugin and indicator renderer that later calls rely on.
 */
package penguin.com.pennav.renderer.mapbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.google.gson.JsonObject;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.CameraBoundsOptions;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.EdgeInsets;
import com.mapbox.maps.ImageHolder;
import com.mapbox.maps.MapDebugOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.QueriedRenderedFeature;
import com.mapbox.maps.RenderedQueryGeometry;
import com.mapbox.maps.RenderedQueryOptions;
import com.mapbox.maps.Style;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.BackgroundLayer;
import com.mapbox.maps.extension.style.layers.generated.CircleLayer;
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.generated.ModelLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.CirclePitchAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.extension.style.types.StyleTransition;
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin;
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils;
import com.mapbox.maps.plugin.animation.MapAnimationOptions;
import com.mapbox.maps.plugin.compass.CompassPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.gestures.GesturesUtils;
import com.mapbox.maps.plugin.gestures.OnMoveListener;
import com.mapbox.maps.plugin.gestures.OnRotateListener;
import com.mapbox.maps.plugin.gestures.OnScaleListener;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;
import com.mapbox.turf.TurfMisc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import penguin.com.pennav.renderer.Interface.PIMapViewEventDelegate;
import penguin.com.pennav.renderer.PIRendererSettings;
import penguin.com.pennav.renderer.R;
import penguin.com.pennav.renderer.Util.CalculateMapZoomLevel;
import penguin.com.pennav.renderer.Util.ImageUtil;
import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Configurations.CenterConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.LineWithMarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Interface.AnimationCompleteListener;
import penguin.com.pennav.renderer.mapbox.Interface.PIMapboxManagerDelegate;
import penguin.com.pennav.renderer.mapbox.Models.CircleInfo;
import penguin.com.pennav.renderer.mapbox.Models.ExtrusionAnd3DRenderer;
import penguin.com.pennav.renderer.mapbox.Models.LayerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.LocationIndicatorRenderer;
import penguin.com.pennav.renderer.mapbox.Models.MapBounds;
import penguin.com.pennav.renderer.mapbox.Models.MapFeature;
import penguin.com.pennav.renderer.mapbox.Models.PIFloorMap;
import penguin.com.pennav.renderer.mapbox.Models.PILabelMarker;
import penguin.com.pennav.renderer.mapbox.Models.PILine;
import penguin.com.pennav.renderer.mapbox.Models.PIPolygonPOI;
import penguin.com.pennav.renderer.mapbox.Models.PISquareDrawableConfigration;
import penguin.com.pennav.renderer.mapbox.PinMarker.PISquareDrawable;
import penguin.com.pennav.renderer.mapbox.Util.FeatureStorage;
import penguin.com.pennav.renderer.mapbox.Util.MapboxSymbolLayerAnimator;
import penguin.com.pennav.renderer.mapbox.Util.OfflineMapsManager;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;
import penguin.com.pennav.renderer.mapbox.Util.PIRenderUtil;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;
import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

public class PIMapboxManager {
    /**
     * Prefixes for the companion ids that removePoiMarkerBySourceID deletes with a POI source: for
     * source id "gates" it also removes layers and sources "landMark-gates" and "locations-gates".
     */
    private final String PREFIX_LOCATIONS = "locations-";
    private final String PREFIX_LANDMARK = "landMark-";
    /**
     * The view every method draws on; release sets it to null, and the methods that check it for
     * null then do nothing.
     */
    private MapView mapView;
    /**
     * Receives map-ready and map-load-error notifications; null until setPiMapboxManagerDelegate
     * is called, and each use is guarded.
     */
    private PIMapboxManagerDelegate piMapboxManagerDelegate;
    /**
     * Receives user-facing events such as taps, gestures, camera changes, puck updates and overlay
     * changes; every call site checks it for null first.
     */
    private PIMapViewEventDelegate piMapViewEventDelegate;
    /**
     * Created at the end of either onCreate; until then the puck register, unregister, position
     * and focusing methods do nothing.
     */
    private PiMapBoxPuck piMapBoxPuck;
    private OfflineMapsManager offlineMapsManager;
    /**
     * Last configuration given to setCamera(CenterConfiguration, ...). prepareCamera and
     * setCamera() read zoom, pitch, bearing, insets, duration and completion listener from it, and
     * the puck callback re-centres only while it is set.
     */
    private CenterConfiguration centerConfiguration;
    /**
     * Marker that follows the puck while isKeepFocusingSelectedLocation is true;
     * drawSelectedLocationMarker sets both, removeSelectedLocationMarker clears both.
     */
    private PILabelMarker selectedLocationMarker;
    private boolean isKeepFocusingSelectedLocation = false;
    /**
     * Debounce flag for venue taps: cleared when a venue is selected and set again 1000 ms later,
     * so further venue taps within that second are ignored.
     */
    private boolean isVenuePolygonClickable=true;
    /**
     * Set true only by an ongoing drag in onMove and cleared by onMoveEnd or by the completion
     * timers; while true, setMapPadding, cameraFitOnBoundingWithBottomPadding and the setCamera()
     * and setCamera(CenterConfiguration, ...) overloads return without moving the camera.
     */
    private boolean isAnimating=false;
    /**
     * Created inside the style callback of onMapReady; every location indicator setter returns
     * early while it is null.
     */
    private LocationIndicatorRenderer locationIndicatorRenderer;
    /**
     * Created only by the three-argument onCreate; addExtrudedPolygons checks it for null, while
     * the model and show/hide methods call it directly.
     */
    private ExtrusionAnd3DRenderer buildingRenderer;
    /**
     * Shared store through which symbol, polygon, circle and update operations write features into
     * GeoJSON sources.
     */
    private FeatureStorage featureStorage;
    /**
     * Obtained in onMapReady; setInteractionWithMap does nothing before that.
     */
    private GesturesPlugin gesturesPlugin;
    /**
     * Only the offline maps manager is made here; the map view, feature storage and puck are set
     * up by onCreate, and release cancels the manager's download.
     */
    public PIMapboxManager() {
        offlineMapsManager = new OfflineMapsManager();
    }
    /**
     * Installs the puck callback, which receives each new position as longitude and latitude; it
     * is called last in onMapReady, after the indicator renderer and gesture listeners exist.
     */
    private void initLocationComponent() {
        piMapBoxPuck.initLocationComponent(mapView, (longitude, latitude, originalPoints) -> {
            // While the puck is disabled every update is dropped, so the indicator, delegate,
            // camera and selected marker all keep their last state.
            if(!piMapBoxPuck.isDisableLocationPuck()){
                // Coordinate arrays in this class are ordered longitude first, latitude second, as
                // here.
                setLocationIndicatorCoordinate(new double[] {longitude, latitude});
                if (piMapViewEventDelegate != null) {
                    piMapViewEventDelegate.onPuckLocationUpdate(longitude, latitude);
                }
                // Follows the user only when a center configuration has been stored and the puck
                // is in keep-focusing mode; setCamera() itself skips the move while a drag is in
                // progress.
                if (centerConfiguration != null && piMapBoxPuck.isKeepFocusing()) {
                    setCamera();
                }
                // Moves the selected-location marker with the puck; updateSelectedLocationMarker
                // ignores this unless keep-focusing was requested for that marker.
                updateSelectedLocationMarker(new double[] {longitude, latitude});
            }
        });
    }
    /**
     * Builds a full camera from centerConfiguration around the given point and flies there. Index
     * 1 is the latitude, so a point outside the valid range is ignored: for {55.27, 95.0} the
     * method returns without moving the camera. An array of length one passes both checks.
     */
    private void prepareCamera(double[] centerPoints) {
        if (centerPoints.length > 1 && centerPoints[1] < -90) {return;}
        if (centerPoints.length > 1 && centerPoints[1] > 90) {return;}
        // Rect fields map onto EdgeInsets in top, left, bottom, right order; for a Rect with top
        // 80 and bottom 300 the camera centre sits higher in the view because more space is
        // reserved at the bottom.
        Rect inset = centerConfiguration.getInsets();
        EdgeInsets insets = new EdgeInsets(inset.top,inset.left,inset.bottom,inset.right);
        Point centerPoint = PIMapBoxUtil.GetGeojsonPoint(centerPoints);

        // Zoom, bearing and pitch all come from the stored configuration, so a single call resets
        // every camera parameter, not only the centre.
        CameraOptions cameraOptions = new CameraOptions.Builder().zoom(centerConfiguration.getZoom())
                .bearing(centerConfiguration.getBearing())
                .pitch(centerConfiguration.getPitch())
                .center(centerPoint)
                .padding(insets)
                .build();

        animateToCameraOptions(cameraOptions, centerConfiguration.getDuration(), centerConfiguration.getAnimationCompleteListener());
    }
    /**
     * Eases the camera with a linear-out-slow-in curve, in contrast to the fly-to path of
     * animateToCameraOptions; the listener adapter only forwards to its superclass and triggers
     * nothing.
     */
    private void animateEaseCamera(int duration, AnimationCompleteListener animationCompleteListener, CameraAnimationsPlugin cameraAnimationsPlugin, CameraOptions cameraOptions) {
        cameraAnimationsPlugin.easeTo(cameraOptions,
                new MapAnimationOptions.Builder().interpolator(new LinearOutSlowInInterpolator()).duration(duration).build(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) { super.onAnimationCancel(animation); }
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) { super.onAnimationEnd(animation); }
                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) { super.onAnimationRepeat(animation); }
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) { super.onAnimationStart(animation); }
                    @Override
                    public void onAnimationPause(@NonNull Animator animation) { super.onAnimationPause(animation); }
                    @Override
                    public void onAnimationResume(@NonNull Animator animation) { super.onAnimationResume(animation); }
                });
        // Completion is reported by a Timer after duration milliseconds, not by the animator
        // callbacks, so the listener runs on the Timer's own thread and fires whether or not the
        // ease finished early or was cancelled. It also clears isAnimating and ends the Timer's
        // thread.
        if (animationCompleteListener != null) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   isAnimating=false;
                                   animationCompleteListener.onAnimationComplete(true);
                                   timer.cancel();
                               }
                           }
                    , duration);
        }
    }
    public MapView getMapView() {
        return mapView;
    }
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }
    public void setPiMapboxManagerDelegate(PIMapboxManagerDelegate piMapboxManagerDelegate) {
        this.piMapboxManagerDelegate = piMapboxManagerDelegate;
    }
    public void setPIMapViewEventDelegate(PIMapViewEventDelegate piMapViewEventDelegate) {
        this.piMapViewEventDelegate = piMapViewEventDelegate;
    }
    /**
     * This function is used for starting/initiating the Mapbox map.
     */
    @SuppressLint("UnsafeOptInUsageWarning")
    public void onCreate(MapView initMapView) {
        // Single-argument setup: stores the view, creates feature storage, starts loading the
        // configured style and registers load and error listeners; unlike the other overload it
        // creates no building renderer, sets no compass image and no initial camera.
        try {
            setMapView(initMapView);
            featureStorage = new FeatureStorage(initMapView);
            // Keeps the collision debug overlay, which draws the collision boxes used for symbol
            // placement, off the map.
            List <MapDebugOptions> debugOptions = new ArrayList<MapDebugOptions>(List.of(MapDebugOptions.COLLISION));
            getMapView().getMapboxMap().setDebug(debugOptions,false);
            getMapView().getMapboxMap().loadStyleUri(PIRendererSettings.styleUri);
            // onMapReady runs from the map-loaded event, so anchor layers, the indicator renderer
            // and gesture handling exist only after the style has loaded.
            getMapView().getMapboxMap().addOnMapLoadedListener(mapLoadedEventData -> onMapReady());
            // Load errors are forwarded as their message text; nothing else is reset, so the
            // caller decides how to recover.
            getMapView().getMapboxMap().addOnMapLoadErrorListener(mapLoadingErrorEventData -> {
                if (piMapboxManagerDelegate != null) {
                    piMapboxManagerDelegate.onMapError(mapLoadingErrorEventData.getMessage());
                }
            });
            piMapBoxPuck = new PiMapBoxPuck();
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - onCreate: " + e.getMessage());
            e.printStackTrace(System.err);
        }

    }

    /**
     * Setup that also places the initial camera and installs the compass image. bottomPadding
     * reserves space at the bottom of the view, for example for a sheet over the map.
     */
    public void onCreate(MapView initMapView, double[] centerPointArray, int bottomPadding) {
        try {
            setMapView(initMapView);
            featureStorage = new FeatureStorage(initMapView);
            // The 3D renderer shares the same FeatureStorage as the 2D builders.
            buildingRenderer = new ExtrusionAnd3DRenderer(initMapView, featureStorage);
            // The compass plugin may be absent from the view, in which case the custom image is
            // skipped.
            CompassPlugin compassPlugin = initMapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID");
            if (compassPlugin != null) {
                Drawable drawable = ContextCompat.getDrawable(initMapView.getContext(), R.drawable.compass);
                Bitmap compassImage = ImageUtil.getDrawableImage(drawable);
                compassPlugin.setImage(ImageHolder.from(compassImage));
            }
            Point centerPoint = PIMapBoxUtil.GetGeojsonPoint(centerPointArray);
            // Initial view: the given point at zoom 14, north up, with 150-pixel insets on top,
            // left and right. With bottomPadding 400 the visible centre lies in the band between
            // 150 px from the top and 400 px from the bottom.
            CameraOptions cameraOptions = new CameraOptions.Builder()
                    .center(centerPoint)
                    .padding(new EdgeInsets(150.0, 150.0, bottomPadding, 150.0))
                    .zoom(14.0)
                    .bearing(0.0).build();

            // Zero duration makes the move immediate, and a null listener means no completion
            // timer is started.
            animateToCameraOptions(cameraOptions, 0, null);
            getMapView().getMapboxMap().loadStyleUri(PIRendererSettings.styleUri);
            getMapView().getMapboxMap().addOnMapLoadedListener(mapLoadedEventData -> onMapReady());
            getMapView().getMapboxMap().addOnMapLoadErrorListener(mapLoadingErrorEventData -> {
                if (piMapboxManagerDelegate != null) {
                    piMapboxManagerDelegate.onMapError(mapLoadingErrorEventData.getMessage());
                }
            });
            piMapBoxPuck = new PiMapBoxPuck();
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - onCreate: " + e.getMessage());
            e.printStackTrace(System.err);
        }

    }
    /**
     * Starts puck location updates; does nothing before onCreate has created the puck.
     */
    public void registerPuckUpdate() {
        if (piMapBoxPuck != null) {
            piMapBoxPuck.register();
        }
    }
    public void unregisterPuckUpdate() {
        if (piMapBoxPuck != null) {
            piMapBoxPuck.unregister();
        }
    }
    /**
     * Posted to the main looper because plugin views must be changed on the UI thread; the compass
     * is pinned top-right with the given margins.
     */
    public void setCompassPosition(float marginTop, float marginRight) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mapView != null) {
                CompassPlugin compassPlugin = mapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID");
                if (compassPlugin != null) {
                    compassPlugin.setPosition(Gravity.TOP | Gravity.RIGHT);
                    compassPlugin.setMarginTop(marginTop);
                    compassPlugin.setMarginRight(marginRight);
                    compassPlugin.addCompassClickListener(() -> {
                        if (piMapViewEventDelegate != null) {
                            // The click is posted again to the main looper so the delegate always
                            // runs on the UI thread.
                            new Handler(Looper.getMainLooper()).post(()->piMapViewEventDelegate.onCompassClicked());
                        }
                    });
                }
            }
        });
    }
    /**
     * This function is used for updating the location on the Mapbox map.
     */
    public void updateLocationPositionComponent(double lon, double lat, Boolean isForceUpdate) {
        // Forwards the position to the puck; the resulting update comes back through the callback
        // installed in initLocationComponent, which moves the indicator and possibly the camera.
        if (piMapBoxPuck != null) {
            piMapBoxPuck.updateLocationPositionComponent(lon,lat, isForceUpdate);
        }
    }
    /**
     * Controls whether puck updates re-centre the camera; setCamera(CenterConfiguration, ...) also
     * overwrites this flag from its configuration.
     */
    public void updateLocationFocusingState(boolean state) {
        if (piMapBoxPuck != null) {
            piMapBoxPuck.setKeepFocusing(state);
        }
    }
    /**
     * Runs once the map has loaded: creates anchor layers, the indicator renderer, camera and
     * gesture listeners, and finally the puck callback.
     */
    public void onMapReady() {
        // The scale bar plugin may be absent; when present it is moved to the top.
        ScaleBarPlugin scaleBarPlugin = mapView.getPlugin("MAPBOX_SCALEBAR_PLUGIN_ID");
        if (scaleBarPlugin != null) {
            scaleBarPlugin.setPosition(Gravity.TOP);
        }
        getMapView().getMapboxMap().getStyle(style -> {
            // Ensures one invisible background layer per LayerType key. Each is added on top of
            // the stack, so the anchors stack in enum order, and layers inserted below an anchor
            // end up between it and the previous anchor. Keys the style already defines are left
            // as they are.
            for (LayerType layerType : LayerType.values()) {
                Layer backgroundLayer = LayerUtils.getLayer(style, layerType.getTypeKey());
                if (backgroundLayer == null) {
                    // Black at zero opacity draws nothing; updateOverlayLayer later raises the
                    // opacity of the Overlay anchor to dim everything beneath it.
                    BackgroundLayer layer = new BackgroundLayer(layerType.getTypeKey())
                            .backgroundColor("#000000")
                            .backgroundOpacity(0.0);
                    LayerUtils.addLayer(style, layer);
                }
            }
            // Built here, after the style exists, which is why the location indicator setters do
            // nothing before this callback has run.
            locationIndicatorRenderer = new LocationIndicatorRenderer(mapView);
            // The delegate is told the map is ready only after the anchors are in place, so its
            // drawing calls can insert layers below them.
            if (piMapboxManagerDelegate != null) piMapboxManagerDelegate.onMapReady();
        });

        // Every camera change is forwarded without any throttling, including those from
        // animations.
        mapView.getMapboxMap().addOnCameraChangeListener(cameraChangedEventData -> {
            if (piMapViewEventDelegate != null) piMapViewEventDelegate.onCameraChange();
        });

        gesturesPlugin = GesturesUtils.getGestures(getMapView());
        // Taps are resolved by querying the rendered features at the tapped pixel; the delegate
        // first gets a generic onMapClicked, then at most one specific selection event.
        gesturesPlugin.addOnMapClickListener(point -> {
            if (piMapViewEventDelegate != null) {
                piMapViewEventDelegate.onMapClicked();
            }
            // The query has no layer filter, so features from every rendered layer under the tap
            // are returned.
            RenderedQueryGeometry renderedQueryGeometry = new RenderedQueryGeometry(getMapView().getMapboxMap().pixelForCoordinate(point));
            getMapView().getMapboxMap().queryRenderedFeatures(renderedQueryGeometry, new RenderedQueryOptions(null, null), expected -> {
                // Priority order: location indicator, campus, parking, shared location, marker,
                // POI, venue. The indicator check scans every hit, while each other check reads
                // only the first hit, so a feature covered by another one is never selected.
                if (isClickedOnBlueDot(Objects.requireNonNull(expected.getValue()))) {
                    if (piMapViewEventDelegate != null) piMapViewEventDelegate.onSelectLocation();
                } else if (getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.CAMPUS.getTypeKey()) != null) {
                    if (piMapViewEventDelegate != null) piMapViewEventDelegate.onSelectCampus(getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.CAMPUS.getTypeKey()));
                } else if (getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.Parking.getTypeKey()) != null) {
                    if (piMapViewEventDelegate != null) piMapViewEventDelegate.onSelectParking();
                } else if (getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.SHARED_LOCATION.getTypeKey()) != null) {
                    if (piMapViewEventDelegate != null) piMapViewEventDelegate.onSelectSharedLocation(getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.SHARED_LOCATION.getTypeKey()));
                } else if (getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.MARKER.getTypeKey()) != null) {
                    if (piMapViewEventDelegate != null) piMapViewEventDelegate.onSelectMarker(getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.MARKER.getTypeKey()));
                } else if (getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.POI.getTypeKey()) != null) {
                    if (piMapViewEventDelegate != null)
                        piMapViewEventDelegate.onSelectPOI(getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.POI.getTypeKey()));
                }else if (getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.VENUE.getTypeKey()) != null) {
                    // Venue taps are debounced: after one selection the flag blocks venue handling
                    // for a second, so a double tap reports a single venue.
                    if (!isVenuePolygonClickable){
                        return;
                    }
                    isVenuePolygonClickable =false;
                    if (piMapViewEventDelegate != null)
                        piMapViewEventDelegate.onSelectVenue(getEventClickValue(Objects.requireNonNull(expected.getValue()), EventsTypes.VENUE.getTypeKey()));
                    // The no-argument Handler binds to the Looper of the thread running this
                    // callback.
                    Handler handler=new Handler();
                    handler.postDelayed(()->{
                        isVenuePolygonClickable=true;
                    },1000);
                }
            });
            // Returning true marks the click as consumed, so later map click listeners are not
            // called.
            return true;
        });
        gesturesPlugin.addOnMoveListener(new OnMoveListener() {
            @Override
            public void onMoveBegin(@NonNull MoveGestureDetector moveGestureDetector) {
                if (piMapViewEventDelegate != null){
                    piMapViewEventDelegate.onMapMoveBegin();
                }
            }

            @Override
            public boolean onMove(@NonNull MoveGestureDetector moveGestureDetector) {
                if (piMapViewEventDelegate != null) piMapViewEventDelegate. onMapMove();
                // A drag marks the camera as busy so that programmatic moves guarded by
                // isAnimating do not fight the user's gesture.
                isAnimating=true;
                // Returning false lets the gesture plugin go on to move the map as usual.
                return false;
            }

            @Override
            public void onMoveEnd(@NonNull MoveGestureDetector moveGestureDetector) {
                // Ends the drag guard; a fling after the drag is not covered by it.
                isAnimating=false;
            }
        });
        gesturesPlugin.addOnRotateListener(new OnRotateListener() {
            @Override
            public void onRotateBegin(@NonNull RotateGestureDetector rotateGestureDetector) {
            }
            @Override
            public void onRotate(@NonNull RotateGestureDetector rotateGestureDetector) {
                // Only the ongoing rotate step is forwarded; begin and end are ignored.
                if (piMapViewEventDelegate != null) piMapViewEventDelegate.onMapRotate();
            }
            @Override
            public void onRotateEnd(@NonNull RotateGestureDetector rotateGestureDetector) {
            }
        });
        gesturesPlugin.addOnScaleListener(new OnScaleListener() {
            @Override
            public void onScaleBegin(@NonNull StandardScaleGestureDetector standardScaleGestureDetector) {
            }
            @Override
            public void onScale(@NonNull StandardScaleGestureDetector standardScaleGestureDetector) {
                // Only the ongoing scale step is forwarded; begin and end are ignored.
                if (piMapViewEventDelegate != null) piMapViewEventDelegate.onMapScale();
            }

            @Override
            public void onScaleEnd(@NonNull StandardScaleGestureDetector standardScaleGestureDetector) {
            }
        });
        initLocationComponent();
    }
    /**
     * Draws a marker and remembers it so puck updates can move it; with keepFocusing false it
     * stays where it was drawn.
     */
    public void drawSelectedLocationMarker(MarkerConfiguration configuration, Bitmap markerIcon, boolean keepFocusing){
        this.selectedLocationMarker = drawLabelMarker(configuration,markerIcon);
        this.isKeepFocusingSelectedLocation= keepFocusing;
    }
    /**
     * Only forgets the marker; the drawn layer stays on the map and must be removed separately,
     * for example through removeMarkerByName.
     */
    public void removeSelectedLocationMarker(){
        this.selectedLocationMarker=null;
        this.isKeepFocusingSelectedLocation=false;
    }
    /**
     * Moves the remembered marker to the given longitude/latitude pair, only while keep-focusing
     * is on.
     */
    public void updateSelectedLocationMarker(double[] coordinate){
        if (selectedLocationMarker!=null && isKeepFocusingSelectedLocation){
            selectedLocationMarker.updateCoordinate(coordinate);
        }
    }
    /**
     * Builds a PILabelMarker from the configuration, copies every styling option onto it and draws
     * it with add(); returns null if any step throws, after logging the message.
     */
    public PILabelMarker drawLabelMarker(MarkerConfiguration configuration, Bitmap markerIcon) {
        try {
            PILabelMarker piMarker = new PILabelMarker(getMapView(), configuration.getPropertyKey(), configuration.getPropertyId(), configuration.getLayerId(), configuration.getCoordinatesArray(),configuration.getBearing(), markerIcon, configuration.getIconSize());
            piMarker.setMinZoomLevel(configuration.getMinZoomLevel());
            piMarker.setBottom(configuration.isBottom());
            piMarker.setTitle(configuration.getLabelText());
            piMarker.setBelowId(configuration.getLayerBelow());
            piMarker.setIconAllowOverlap(configuration.isIconAllowOverLap());
            piMarker.setSymbolZElevate(configuration.symbolZElevate);
            piMarker.setTextSize(configuration.getTextSize());
            piMarker.setHaloText(configuration.getHaloText());
            piMarker.setTextColor(configuration.getLabelColor());
            piMarker.setAnimated(configuration.getAnimated());
            piMarker.setIgnorePlacement(configuration.isIgnorePlacement());
            piMarker.setId(configuration.getId());
            piMarker.setWithCategoryCount(configuration.isWithDrawingCategoryCount());
            piMarker.setCategoryCountText(configuration.getCategoryCountText());
            piMarker.setCategoryCountColor(configuration.getCategoryCountColor());
            piMarker.setSmallCountCategoryCircleWidth(configuration.getSmallCountCategoryCircleWidth());
            piMarker.setSmallCountCategoryCircleHeight(configuration.getSmallCountCategoryCircleHeight());
            piMarker.setBigCountCategoryCircleWidth(configuration.getBigCountCategoryCircleWidth());
            piMarker.setBigCountCategoryCircleHeight(configuration.getBigCountCategoryCircleHeight());
            piMarker.setUpdateLayer(configuration.isUpdateLayer());
            // Offsets are applied only when the list holds at least two values, one per axis; a
            // null or one-element list keeps the marker's default offset.
            if (configuration.getSpacebetweenTextAndAnchor() != null && configuration.getSpacebetweenTextAndAnchor().size()>1){
                piMarker.setSpacebetweenTextAndAnchor(configuration.getSpacebetweenTextAndAnchor());
            }
            if (configuration.getSpacebetweenIconAndAnchor() != null && configuration.getSpacebetweenIconAndAnchor().size()>1){
                piMarker.setSpacebetweenIconAndAnchor(configuration.getSpacebetweenIconAndAnchor());
            }
            // add() must come after all setters so the drawn layer uses the configured style.
            piMarker.add();
            return piMarker;
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + e.getMessage());
        }
        return null;
    }
    /**
     * Same construction as drawLabelMarker but with no icon and without calling add(), so the
     * caller must draw it. It also sets landmark, start-indicator and max-zoom options, while text
     * size, halo, offsets and update-layer are left at their defaults.
     */
    public PILabelMarker prepareLabelMarker(MarkerConfiguration configuration) {
        try {
            PILabelMarker piMarker = new PILabelMarker(getMapView(), configuration.getPropertyKey(), configuration.getPropertyId(), configuration.getLayerId(), configuration.getCoordinatesArray(),configuration.getBearing(), null, configuration.getIconSize());
            piMarker.setLandmark(configuration.isLandMark());
            piMarker.setAnimated(configuration.getAnimated());
            piMarker.setBottom(configuration.isBottom());
            piMarker.setTitle(configuration.getLabelText());
            piMarker.setBelowId(configuration.getLayerBelow());
            piMarker.setIconAllowOverlap(configuration.isIconAllowOverLap());
            piMarker.setTextColor(configuration.getLabelColor());
            piMarker.setId(configuration.getId());
            piMarker.setWithCategoryCount(configuration.isWithDrawingCategoryCount());
            piMarker.setCategoryCountText(configuration.getCategoryCountText());
            piMarker.setCategoryCountColor(configuration.getCategoryCountColor());
            piMarker.setSmallCountCategoryCircleWidth(configuration.getSmallCountCategoryCircleWidth());
            piMarker.setSmallCountCategoryCircleHeight(configuration.getSmallCountCategoryCircleHeight());
            piMarker.setBigCountCategoryCircleWidth(configuration.getBigCountCategoryCircleWidth());
            piMarker.setBigCountCategoryCircleHeight(configuration.getBigCountCategoryCircleHeight());
            piMarker.setHasStartIndicator(configuration.isHasStartIndicator());
            piMarker.setIgnorePlacement(configuration.isIgnorePlacement());
            piMarker.setSymbolZElevate(configuration.symbolZElevate);
            piMarker.setMaxZoomLevel(configuration.getMaxZoomLevel());
            piMarker.setMinZoomLevel(configuration.getMinZoomLevel());
            return piMarker;
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + e.getMessage());
        }
        return null;
    }

    /// for POIs
    public void removePoiMarkerBySourceID(String sourceID) {
        // Layer and source share the POI source id. The work is posted to the main looper and done
        // once the style is available; exceptions are logged, not thrown.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mapView != null) {
                mapView.getMapboxMap().getStyle(style -> {
                    try {
                        String layerId = sourceID;
                        // Companion layers are removed only when the base layer exists, and
                        // companion sources only when the base source exists, so a base id that
                        // was never added leaves any prefixed ids in place.
                        if (LayerUtils.getLayer(style, layerId) != null) {
                            style.removeStyleLayer(layerId);
                            style.removeStyleLayer(PREFIX_LANDMARK + sourceID);
                            style.removeStyleLayer(PREFIX_LOCATIONS + sourceID);
                        }
                        if (SourceUtils.getSource(style, layerId) != null) {
                            style.removeStyleSource(layerId);
                            style.removeStyleSource(PREFIX_LANDMARK + sourceID);
                            style.removeStyleSource(PREFIX_LOCATIONS + sourceID);
                        }
                    } catch (Exception e) {
                        PIRendererUtil.writeException("PIMapboxManager - removePoiMarkerBySourceID: " + e.getMessage());
                        e.printStackTrace(System.err);
                    }
                });
            }
        });
    }
    /**
     * Shows or hides a POI marker layer and a polygon POI layer together; showLandMarkers true
     * makes them visible, false hides them.
     */
    public void hidePoiMarkersBySourceID(boolean showLandMarkers, String poiMarkerLayerId, String polygonPoILayerId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                mapView.getMapboxMap().getStyle(style -> {
                    // An empty id skips that layer, so one of the two can be changed on its own; a
                    // null id would throw inside the style callback, outside the try.
                    if (!poiMarkerLayerId.isEmpty()) {
                        Layer poiLayer = LayerUtils.getLayer(style, poiMarkerLayerId);
                        if (poiLayer != null) {
                            poiLayer.visibility(showLandMarkers ? Visibility.VISIBLE : Visibility.NONE);
                        }
                    }
                    if (!polygonPoILayerId.isEmpty()) {
                        Layer poiPolygonLayer = LayerUtils.getLayer(style, polygonPoILayerId);
                        if (poiPolygonLayer != null) {
                            poiPolygonLayer.visibility(showLandMarkers ? Visibility.VISIBLE : Visibility.NONE);
                        }
                    }
                });
            } catch (Exception e) {
                PIRendererUtil.writeException("PIMapboxManager - hidePoiMarkersBySourceID: " + e.getMessage());
                e.printStackTrace(System.err);
            }
        });
    }
    /**
     * Removes a marker whose image, layer and source all use the same name; posted to the main
     * looper.
     */
    public void removeMarkerByName(String name) {
        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getMapView() != null) {
                    getMapView().getMapboxMap().getStyle(style -> {
                        if (style.getStyleImage(name) != null) {
                            style.removeStyleImage(name);
                        }
                        // The source is removed only together with the layer, so a source left
                        // without its layer is not cleaned up here.
                        if (LayerUtils.getLayer(style, name) != null) {
                            style.removeStyleLayer(name);
                            style.removeStyleSource(name);
                        }
                    });
                }
            });
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - removeMarker: " + e.getMessage());
            e.printStackTrace(System.err);
        }
    }
    /**
     * Prepares the end icons for a route and delegates to the six-argument drawLinePath.
     * Color.parseColor throws for a colour string it cannot parse, and that exception is not
     * caught here.
     */
    public PILine drawLinePath(LineWithMarkerConfiguration lineWithMarkerConfiguration, float sourceBearing, float destinationBearing) {
        Bitmap mainSourceMarkerIcon = lineWithMarkerConfiguration.getSourceIcon();
        // For a path node the source icon is wrapped in a square badge filled with the line colour
        // and stroked with the border colour, so it matches the route.
        if (lineWithMarkerConfiguration.isNodeSource()) {
            PISquareDrawableConfigration model = new PISquareDrawableConfigration(Color.parseColor(lineWithMarkerConfiguration.getLineColor()),lineWithMarkerConfiguration.getSourceIcon(),lineWithMarkerConfiguration.getSquareDrawableRaduis());
            model.setStrokeColor(Color.parseColor(lineWithMarkerConfiguration.getBorderColor()));
            model.setWithStroke(true);
            model.setAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());
            model.setIgnorePlacment(lineWithMarkerConfiguration.isIgnorePlacment());
            PISquareDrawable sourceDrawable = new PISquareDrawable(model);
            mainSourceMarkerIcon =sourceDrawable.toBitmap();
        }
        // The destination gets the same badge treatment when it is a node; otherwise the
        // configured icon is used unchanged.
        Bitmap mainDestinationMarkerIcon = lineWithMarkerConfiguration.getDestinationIcon();
        if (lineWithMarkerConfiguration.isNodeDestination()) {
            PISquareDrawableConfigration model = new PISquareDrawableConfigration(Color.parseColor(lineWithMarkerConfiguration.getLineColor()),lineWithMarkerConfiguration.getDestinationIcon(),lineWithMarkerConfiguration.getSquareDrawableRaduis());
            model.setStrokeColor(Color.parseColor(lineWithMarkerConfiguration.getBorderColor()));
            model.setWithStroke(true);
            model.setAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());
            model.setIgnorePlacment(lineWithMarkerConfiguration.isIgnorePlacment());
            PISquareDrawable destinationDrawable = new PISquareDrawable(model);
            mainDestinationMarkerIcon =destinationDrawable.toBitmap();
        }
        return drawLinePath(lineWithMarkerConfiguration,sourceBearing,destinationBearing, mainSourceMarkerIcon, mainDestinationMarkerIcon,null);
    }
    /**
     * Arrow variant: only the destination icon is prepared, since the route has no source marker.
     */
    public PILine drawLinePathWithArrow(LayerType layerType, LineWithMarkerConfiguration lineWithMarkerConfiguration, float destinationBearing) {
        Bitmap destinationMarkerIcon = lineWithMarkerConfiguration.getDestinationIcon();
        if (lineWithMarkerConfiguration.isNodeDestination()) {
            PISquareDrawableConfigration model = new PISquareDrawableConfigration(Color.parseColor(lineWithMarkerConfiguration.getLineColor()),lineWithMarkerConfiguration.getDestinationIcon(),lineWithMarkerConfiguration.getSquareDrawableRaduis());
            model.setStrokeColor(Color.parseColor(lineWithMarkerConfiguration.getBorderColor()));
            model.setWithStroke(true);
            model.setAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());
            model.setIgnorePlacment(lineWithMarkerConfiguration.isIgnorePlacment());
            PISquareDrawable destinationDrawable = new PISquareDrawable(model);
            destinationMarkerIcon =destinationDrawable.toBitmap();
        }
        return drawLinePathWithArrow(layerType,lineWithMarkerConfiguration,destinationBearing, destinationMarkerIcon,null);
    }
    /**
     * This function is used for drawing a path from a starting marker to an ending marker on the Mapbox map.
     */
    public PILine drawLinePath(LineWithMarkerConfiguration lineWithMarkerConfiguration, float sourceBearing, float destinationBearing, Bitmap sourceMarkerIcon, Bitmap destinationMarkerIcon, Bitmap destinationMarkerType) {
        // Source and destination markers are created first, then the line that owns them; the
        // markers are not drawn by add() here, so their drawing is left to PILine.
        PILabelMarker sourceMarker = null;
        PILabelMarker destinationMarker = null;
        PILine path;
        try {

            // The source marker sits on the first coordinate with id identifier plus
            // "_MarkerSource" and icon scale 0.9; an empty coordinate list throws here, and the
            // catch leaves both markers null.
            sourceMarker = new PILabelMarker(
                    getMapView(),
                    EventsTypes.None,
                    lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource",
                    lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource",
                    lineWithMarkerConfiguration.getCoordinates().get(0),
                    sourceBearing,
                    sourceMarkerIcon, 0.9f);
            sourceMarker.setIconCenter(true);
            sourceMarker.setSpacebetweenTextAndAnchor(lineWithMarkerConfiguration.getSpacebetweenTextAndAnchor());
            sourceMarker.setBottom(lineWithMarkerConfiguration.isBottom());
            // Both markers sit below the PathNode anchor layer, keeping them between that anchor
            // and the one stacked under it.
            sourceMarker.setBelowId(LayerType.PathNode.getTypeKey());
            sourceMarker.setTitle(lineWithMarkerConfiguration.getSourceDescription());
            sourceMarker.setIgnorePlacement(lineWithMarkerConfiguration.isIgnorePlacment());
            sourceMarker.setIconAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());

            // The destination sits on the last coordinate; when a type bitmap is given it is
            // overlaid on the destination icon. With a single coordinate, source and destination
            // share one point.
            destinationMarker = new PILabelMarker(
                    getMapView(),
                    EventsTypes.None,
                    lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource2",
                    lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource2",
                    lineWithMarkerConfiguration.getCoordinates().get(lineWithMarkerConfiguration.getCoordinates().size() - 1),
                    destinationBearing,
                    destinationMarkerType == null ? destinationMarkerIcon : PIRenderUtil.overlay(destinationMarkerIcon, destinationMarkerType), 0.9f);
            destinationMarker.setIconCenter(true);
            destinationMarker.setSpacebetweenTextAndAnchor(lineWithMarkerConfiguration.getSpacebetweenTextAndAnchor());
            destinationMarker.setBottom(lineWithMarkerConfiguration.isBottom());
            destinationMarker.setBelowId(LayerType.PathNode.getTypeKey());
            destinationMarker.setTitle(lineWithMarkerConfiguration.getDestinationDescription());
            destinationMarker.setIgnorePlacement(lineWithMarkerConfiguration.isIgnorePlacment());
            destinationMarker.setIconAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());

        } catch (Exception e) {
            // Marker errors are only printed, and the line is still built with whatever markers
            // were created, possibly null.
            e.printStackTrace(System.err);
        }
        try {

            // The line is placed below the Line anchor; returns null, after logging, if the line
            // cannot be created.
            path = new PILine(getMapView(), lineWithMarkerConfiguration.getIdentifier(), lineWithMarkerConfiguration.getCoordinates(), lineWithMarkerConfiguration.getLineColor(), lineWithMarkerConfiguration.getBorderColor(), sourceMarker, destinationMarker).setLineWidth(lineWithMarkerConfiguration.getLineWidth());
            path.setBelowID(LayerType.Line.getTypeKey());
            return path;
        } catch (Exception e) {
            e.printStackTrace(System.err);
            PIRendererUtil.writeException("PIMapboxManager - drawPath: " + e.getMessage());
        }
        return null;
    }
    /**
     * This function is used for drawing a path with only an ending marker, placed at the last point of the line, on the Mapbox map.
     */
    public PILine drawLinePathWithArrow(LayerType layerType, LineWithMarkerConfiguration lineWithMarkerConfiguration, float destinationBearing, Bitmap destinationMarkerIcon, Bitmap destinationMarkerType) {
        // Draws a route whose only marker is at the last coordinate; sourceMarker stays null
        // throughout, and the line goes below the anchor of the caller's layer type.
        PILabelMarker sourceMarker = null;
        PILabelMarker destinationMarker = null;
        PILine path;
        try {

            // Scale 0.5 draws the end icon smaller than the 0.9 used in drawLinePath.
            destinationMarker = new PILabelMarker(
                    getMapView(),
                    EventsTypes.None,
                    lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource2",
                    lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource2",
                    lineWithMarkerConfiguration.getCoordinates().get(lineWithMarkerConfiguration.getCoordinates().size() - 1),
                    destinationBearing,
                    destinationMarkerType == null ? destinationMarkerIcon : PIRenderUtil.overlay(destinationMarkerIcon, destinationMarkerType), 0.5f);
            destinationMarker.setIconCenter(true);
            // Animation is switched off for the arrow marker.
            destinationMarker.setAnimated(false);
            destinationMarker.setSpacebetweenTextAndAnchor(lineWithMarkerConfiguration.getSpacebetweenTextAndAnchor());
            destinationMarker.setBottom(lineWithMarkerConfiguration.isBottom());
            // Unlike drawLinePath, the marker goes below the Line anchor rather than the PathNode
            // anchor.
            destinationMarker.setBelowId(LayerType.Line.getTypeKey());
            destinationMarker.setTitle(lineWithMarkerConfiguration.getDestinationDescription());
            destinationMarker.setIgnorePlacement(lineWithMarkerConfiguration.isIgnorePlacment());
            destinationMarker.setIconAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());
            // Rotation alignment comes from the configuration, so the arrow can turn with the map
            // or stay fixed to the screen.
            destinationMarker.setIconRotationAlignment(lineWithMarkerConfiguration.getIconRotationAlignment());

        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        try {

            path = new PILine(getMapView(), lineWithMarkerConfiguration.getIdentifier(), lineWithMarkerConfiguration.getCoordinates(), lineWithMarkerConfiguration.getLineColor(), lineWithMarkerConfiguration.getBorderColor(), sourceMarker, destinationMarker).setLineWidth(lineWithMarkerConfiguration.getLineWidth());
            // The caller's layer type decides where the line sits, which lets arrow routes be
            // stacked differently from plain ones.
            path.setBelowID(layerType.getTypeKey());
            return path;
        } catch (Exception e) {
            e.printStackTrace(System.err);
            PIRendererUtil.writeException("PIMapboxManager - drawPath: " + e.getMessage());
        }
        return null;
    }
    public void drawPolygon(PolygonConfiguration polygonConfiguration) {
        try {
            // The PIPolygonPOI constructor does the drawing; the object is not kept, so later
            // changes go through layer ids.
            new PIPolygonPOI(mapView, polygonConfiguration);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - drawMap: " + e.getMessage());
            e.printStackTrace(System.err);
        }
    }
    public void hidePolygons(String fillLayerId, String lineLayerId) {
        // Hides a polygon's fill and outline layers; the layers are cast to FillLayer and
        // LineLayer, so passing ids of other layer types throws a ClassCastException inside the
        // style callback.
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                FillLayer fillLayer = (FillLayer) LayerUtils.getLayer(style, fillLayerId);
                if (fillLayer != null) {
                    fillLayer.visibility(Visibility.NONE);
                }
                LineLayer lineLayer = (LineLayer) LayerUtils.getLayer(style, lineLayerId);
                if (lineLayer != null) {
                    lineLayer.visibility(Visibility.NONE);
                }
            }
        });
    }

    public void showPolygons(String fillLayerId, String lineLayerId) {
        // Counterpart of hidePolygons with the same casts; missing layers are skipped.
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                FillLayer fillLayer = (FillLayer) LayerUtils.getLayer(style, fillLayerId);
                if (fillLayer != null) {
                    fillLayer.visibility(Visibility.VISIBLE);
                }
                LineLayer lineLayer = (LineLayer) LayerUtils.getLayer(style, lineLayerId);
                if (lineLayer != null) {
                    lineLayer.visibility(Visibility.VISIBLE);
                }
            }
        });
    }
    /**
     * Upserts point symbols: the source and layer are created once per id, then this batch of
     * features is handed to FeatureStorage. Layer settings from the configuration apply only when
     * the layer is first created; later calls with the same layer id ignore them.
     */
    public void addSymbols(List<MapFeature> symbols, LayerConfiguration layerConfig, boolean animateSymbols) {
        if (mapView == null) return;
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                // The source is created empty; its data arrives through featureStorage.addFeatures
                // below.
                if (SourceUtils.getSource(style, layerConfig.sourceId) == null) {
                    GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfig.sourceId).build();
                    SourceUtils.addSource(style, geoJsonSource);
                }

                if (LayerUtils.getLayer(style, layerConfig.layerId) == null) {
                    SymbolLayer symbolLayer = new SymbolLayer(layerConfig.layerId, layerConfig.sourceId);
                    if (layerConfig.maxZoom != null) {
                        symbolLayer.maxZoom(layerConfig.maxZoom);
                    }
                    if (layerConfig.minZoom != null) {
                        symbolLayer.minZoom(layerConfig.minZoom);
                    }
                    if (layerConfig.symbolZElevate != null) {
                        symbolLayer.symbolZElevate(layerConfig.symbolZElevate);
                    }
                    if (layerConfig.textOffset != null) {
                        symbolLayer.textOffset(layerConfig.textOffset);
                    }
                    if (layerConfig.textFont != null) {
                        symbolLayer.textFont(layerConfig.textFont);
                    }
                    if (layerConfig.textSize != null) {
                        symbolLayer.textSize(layerConfig.textSize);
                    }
                    if (layerConfig.textHaloWidth != null) {
                        symbolLayer.textHaloWidth(layerConfig.textHaloWidth);
                    }
                    if (layerConfig.textHaloColor != null) {
                        symbolLayer.textHaloColor(layerConfig.textHaloColor);
                    }
                    if (layerConfig.textAnchor != null) {
                        symbolLayer.textAnchor(layerConfig.textAnchor);
                    }
                    if (layerConfig.iconAnchor != null) {
                        symbolLayer.iconAnchor(layerConfig.iconAnchor);
                    }
                    if (layerConfig.textAllowOverlap != null) {
                        symbolLayer.textAllowOverlap(layerConfig.textAllowOverlap);
                    }
                    if (layerConfig.iconAllowOverlap != null) {
                        symbolLayer.iconAllowOverlap(layerConfig.iconAllowOverlap);
                    }
                    if (layerConfig.iconIgnorePlacement != null) {
                        symbolLayer.iconIgnorePlacement(layerConfig.iconIgnorePlacement);
                    }

                    // Text, icon and text colour are data-driven: each feature's "text", "id" and
                    // "text-color" properties select its label, its image (registered under the
                    // feature id) and its colour.
                    symbolLayer.textField(Expression.get("text"));
                    symbolLayer.iconImage(Expression.get("id"));
                    symbolLayer.textColor(Expression.get("text-color"));

                    // When the configured anchor layer is missing, the symbol layer is never
                    // added, though the source still receives features.
                    if (style.styleLayerExists(layerConfig.type.getTypeKey())) {
                        LayerUtils.addLayerBelow(style, symbolLayer, layerConfig.type.getTypeKey());
                    }
                }

                GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfig.sourceId);
                if (geoJsonSource != null) {

                    ArrayList<Feature> features = new ArrayList<Feature>();
                    for (MapFeature model : symbols) {
                        // Features without a centre coordinate are skipped, so the stored set can
                        // be smaller than the input list.
                        if (model.centerCoordinate == null) continue;
                        // Each icon is registered under the feature id, which is what iconImage
                        // looks up; a feature without an icon shows only its text unless an image
                        // with that id already exists.
                        if (model.iconImage != null) style.addImage(model.id, model.iconImage);
                        Feature feature = Feature.fromGeometry(Point.fromLngLat(model.centerCoordinate.longitude, model.centerCoordinate.latitude),
                                new JsonObject(), model.id);
                        feature.addStringProperty("text", model.textField);
                        feature.addStringProperty("text-color", model.textColor);
                        feature.addStringProperty("id", model.id);
                        // This property, keyed by the feature type, is what getEventClickValue
                        // reads on a tap; for a POI with id "p42" the tap handler receives "p42".
                        feature.addStringProperty(model.type.getTypeKey(), model.id);
                        features.add(feature);
                    }
                    featureStorage.addFeatures(geoJsonSource, features);
                }
            }
        });

        // Animation starts through its own style request; animateLayer returns quietly if the
        // layer does not exist.
        if (animateSymbols) {
            animateLayer(layerConfig.layerId);
        }
    }
    /**
     * Adds filled polygons from the first configuration and then their outlines from the second
     * through addPolygonLines, using the same feature list.
     */
    public void addPolygons(List<MapFeature> polygons, LayerConfiguration layerConfig, LayerConfiguration borderLayerConfiguration) {
        if (mapView == null) return;
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                if (SourceUtils.getSource(style, layerConfig.sourceId) == null) {
                    GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfig.sourceId).build();
                    SourceUtils.addSource(style, geoJsonSource);
                }

                if (LayerUtils.getLayer(style, layerConfig.layerId) == null) {
                    FillLayer fillLayer = new FillLayer(layerConfig.layerId, layerConfig.sourceId);
                    if (layerConfig.maxZoom != null) {
                        fillLayer.maxZoom(layerConfig.maxZoom);
                    }
                    if (layerConfig.minZoom != null) {
                        fillLayer.minZoom(layerConfig.minZoom);
                    }
                    fillLayer.fillColor(Expression.get("fill-color"));
                    fillLayer.fillOpacity(Expression.get("fill-opacity"));

                    if (style.styleLayerExists(layerConfig.type.getTypeKey())) {
                        LayerUtils.addLayerBelow(style, fillLayer, layerConfig.type.getTypeKey());
                    }
                }

                GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfig.sourceId);
                if (geoJsonSource != null) {

                    ArrayList<Feature> features = new ArrayList<Feature>();
                    for (MapFeature model : polygons) {
                        // Each polygon has a single outer ring built from its coordinate points,
                        // with no holes; fill colour and opacity come from per-feature properties.
                        Feature feature = Feature.fromGeometry(Polygon.fromLngLats(Collections.singletonList(model.getCoordinatePoints())));
                        feature.addStringProperty("fill-color", model.fillColor);
                        feature.addNumberProperty("fill-opacity", model.fillOpacity);
                        feature.addStringProperty("id", model.id);
                        feature.addStringProperty(model.type.getTypeKey(), model.id);
                        features.add(feature);
                    }
                    featureStorage.addFeatures(geoJsonSource, features);
                }
            }
            // The outline pass runs inside the style callback even when the style is null, and
            // addPolygonLines repeats its own null check.
            addPolygonLines(polygons, borderLayerConfiguration);
        });
    }
    /**
     * Draws polygon outlines as a LineLayer over polygon geometries; colour and opacity come from
     * per-feature properties.
     */
    public void addPolygonLines(List<MapFeature> polygons, LayerConfiguration borderLayerConfiguration) {
        if (mapView == null) return;
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                if (SourceUtils.getSource(style, borderLayerConfiguration.sourceId) == null) {
                    GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(borderLayerConfiguration.sourceId).build();
                    SourceUtils.addSource(style, geoJsonSource);
                }

                if (LayerUtils.getLayer(style, borderLayerConfiguration.layerId) == null) {
                    LineLayer lineLayer = new LineLayer(borderLayerConfiguration.layerId, borderLayerConfiguration.sourceId);
                    if (borderLayerConfiguration.maxZoom != null) {
                        lineLayer.maxZoom(borderLayerConfiguration.maxZoom);
                    }
                    if (borderLayerConfiguration.minZoom != null) {
                        lineLayer.minZoom(borderLayerConfiguration.minZoom);
                    }
                    lineLayer.lineColor(Expression.get("line-color"));
                    lineLayer.lineOpacity(Expression.get("line-opacity"));
                    // Outline width is fixed at 3.0 for every polygon; the configuration's width
                    // is not used here.
                    lineLayer.lineWidth(3.0);

                    if (style.styleLayerExists(borderLayerConfiguration.type.getTypeKey())) {
                        LayerUtils.addLayerBelow(style, lineLayer, borderLayerConfiguration.type.getTypeKey());
                    }
                }
            }

            GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, borderLayerConfiguration.sourceId);
            if (geoJsonSource != null) {

                ArrayList<Feature> features = new ArrayList<Feature>();
                for (MapFeature model : polygons) {
                    // Properties mirror the fill pass but carry line colour and opacity, plus the
                    // same id and event-type keys so outline taps resolve like fill taps.
                    Feature feature = Feature.fromGeometry(Polygon.fromLngLats(Collections.singletonList(model.getCoordinatePoints())));
                    feature.addStringProperty("line-color", model.lineColor);
                    feature.addNumberProperty("line-opacity", model.lineOpacity);
                    feature.addStringProperty("id", model.id);
                    feature.addStringProperty(model.type.getTypeKey(), model.id);
                    features.add(feature);
                }
                featureStorage.addFeatures(geoJsonSource, features);
            }
        });
    }
    /**
     * Draws line features synchronously; if the style is not loaded yet, the call does nothing.
     */
    public void addLines(List<MapFeature> modelArray, LayerConfiguration layerConfig) {
        if (mapView == null) return;
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;

        if (SourceUtils.getSource(style, layerConfig.sourceId) == null) {
            GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfig.sourceId).build();
            SourceUtils.addSource(style, geoJsonSource);
        }

        if (LayerUtils.getLayer(style, layerConfig.layerId) == null) {
            LineLayer lineLayer = new LineLayer(layerConfig.layerId, layerConfig.sourceId);
            if (layerConfig.maxZoom != null) {
                lineLayer.maxZoom(layerConfig.maxZoom);
            }
            if (layerConfig.minZoom != null) {
                lineLayer.minZoom(layerConfig.minZoom);
            }
            // Round joins and caps keep thick route segments smooth at corners and ends.
            lineLayer.lineJoin(LineJoin.ROUND);
            lineLayer.lineCap(LineCap.ROUND);
            // The configuration may supply a width expression; otherwise each feature's
            // "line-width" property sets its own width.
            Expression lineWidth = layerConfig.lineWidth;
            if (lineWidth == null) {
                lineWidth = Expression.get("line-width");
            }
            lineLayer.lineWidth(lineWidth);
            // Colour is one constant for the whole layer, taken from the configuration.
            lineLayer.lineColor(ExpressionDslKt.color(layerConfig.lineColor));

            if (style.styleLayerExists(layerConfig.type.getTypeKey())) {
                LayerUtils.addLayerBelow(style, lineLayer, layerConfig.type.getTypeKey());
            }
        }

        GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfig.sourceId);
        if (geoJsonSource != null) {
            List<Feature> features = new ArrayList<>();
            for (MapFeature model : modelArray) {
                // A line needs at least two coordinates; shorter or missing lists are skipped.
                if (model.coordinates == null || model.coordinates.size() < 2) continue;
                LineString line = LineString.fromLngLats(model.getCoordinatePoints());
                // With a centre coordinate the line is cut from its first point to the point on
                // the line nearest that coordinate. For a route A to B to C with the centre near
                // B, only A to B is drawn.
                if (model.centerCoordinate != null && !model.coordinates.isEmpty()) {
                    Point origin = Point.fromLngLat(model.coordinates.get(0).longitude, model.coordinates.get(0).latitude);
                    Point destination = Point.fromLngLat(model.centerCoordinate.longitude, model.centerCoordinate.latitude);
                    if (origin.equals(destination)) {
                        continue;
                    }
                    line = TurfMisc.lineSlice(origin, destination, line);
                }
                Feature feature = Feature.fromGeometry(line);
                feature.addNumberProperty("line-width", model.lineWidth);
                feature.addStringProperty("id", model.id);
                features.add(feature);
            }
            // Unlike the other builders, this replaces the whole collection directly instead of
            // going through FeatureStorage, so features from earlier calls on this source are
            // dropped.
            geoJsonSource.featureCollection(FeatureCollection.fromFeatures(features));
        }
    }
    /**
     * Draws circles at each feature's centre, with radius, colours and stroke width taken from
     * per-feature properties; the style is read synchronously, so nothing happens before it is
     * loaded.
     */
    public void addCircles(List<MapFeature> features, LayerConfiguration layerConfig) {
        if (mapView == null) return;
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;

        if (SourceUtils.getSource(style, layerConfig.sourceId) == null) {
            // The source is built with line metrics enabled.
            GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfig.sourceId).lineMetrics(true).build();
            SourceUtils.addSource(style, geoJsonSource);
        }

        if (LayerUtils.getLayer(style, layerConfig.layerId) == null) {
            CircleLayer circleLayer = new CircleLayer(layerConfig.layerId, layerConfig.sourceId);
            if (layerConfig.maxZoom != null) {
                circleLayer.maxZoom(layerConfig.maxZoom);
            }
            if (layerConfig.minZoom != null) {
                circleLayer.minZoom(layerConfig.minZoom);
            }
            circleLayer.circleRadius(Expression.get("circle-radius"));
            circleLayer.circleColor(Expression.get("circle-color"));
            circleLayer.circleStrokeColor(Expression.get("stroke-color"));
            circleLayer.circleStrokeWidth(Expression.get("stroke-width"));
            // MAP pitch alignment lays the circles flat on the ground, so they tilt with the map
            // when pitched.
            circleLayer.circlePitchAlignment(CirclePitchAlignment.MAP);

            if (style.styleLayerExists(layerConfig.type.getTypeKey())) {
                LayerUtils.addLayerBelow(style, circleLayer, layerConfig.type.getTypeKey());
            }
        }

        GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfig.sourceId);
        if (geoJsonSource != null) {

            ArrayList<Feature> featureList = new ArrayList<Feature>();
            for (MapFeature model : features) {
                if (model.centerCoordinate == null) continue;
                Feature feature = Feature.fromGeometry(Point.fromLngLat(model.centerCoordinate.longitude, model.centerCoordinate.latitude));
                // Field reuse: fillColor becomes the circle colour, lineColor the stroke colour
                // and lineWidth the stroke width.
                feature.addNumberProperty("circle-radius", model.circleRadius);
                feature.addStringProperty("circle-color", model.fillColor);
                feature.addStringProperty("stroke-color", model.lineColor);
                feature.addNumberProperty("stroke-width", model.lineWidth);
                feature.addStringProperty("id", model.id);
                featureList.add(feature);
            }
            featureStorage.addFeatures(geoJsonSource, featureList);
        }
    }
    /**
     * Starts the symbol animation on an existing layer; the layer is cast to SymbolLayer, so
     * another layer type with this id throws a ClassCastException.
     */
    void animateLayer(String layerId) {
        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) return;
            SymbolLayer symbolLayer = (SymbolLayer) LayerUtils.getLayer(style, layerId);
            if (symbolLayer == null) return;
            MapboxSymbolLayerAnimator animator = new MapboxSymbolLayerAnimator(symbolLayer, layerId, style);
            animator.startAnimations();
        });
    }
    /**
     * Removes the given feature ids from a source through FeatureStorage; missing sources and a
     * released view are ignored.
     */
    public void removeFeatures(List<String> ids, String sourceId) {
        if (mapView != null) {
            mapView.getMapboxMap().getStyle(style -> {
                if (style != null) {
                    GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, sourceId);
                    if (source != null) {
                        featureStorage.removeFeatures(source, ids);
                    }
                }
            });
        }
    }
    /**
     * Empties a source through FeatureStorage, keeping the source and its layers in the style.
     */
    public void removeAllFeatures(String sourceId) {
        if (mapView != null) {
            mapView.getMapboxMap().getStyle(style -> {
                if (style != null) {
                    GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, sourceId);
                    if (source != null) {
                        featureStorage.removeAllFeatures(source);
                    }
                }
            });
        }
    }
    /**
     * Creates a floor map from GeoJSON text; the PIFloorMap constructor does the work, and null is
     * returned after logging if it throws.
     */
    public PIFloorMap createMap(int id, String mapName, String geoJson, String layerId, boolean isUnderGround) {
        try {
            return new PIFloorMap(getMapView(), mapName, geoJson, layerId, id,isUnderGround);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - createMap: " + e.getMessage());
            return null;
        }
    }
    /**
     * Dims the map beneath the Overlay anchor for underground views and clears the dimming
     * otherwise.
     */
    public void updateOverlayLayer(OverlayStatus overlayStatus) {

        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mapView != null) {
                    if (mapView.getMapboxMap() != null) {
                        mapView.getMapboxMap().getStyle(style -> {
                            if (style != null) {
                                BackgroundLayer overlayLayer = (BackgroundLayer) LayerUtils.getLayer(style, LayerType.Overlay.getTypeKey());
                                if (overlayLayer != null) {
                                    // Underground sets the black overlay to 0.2 opacity, any other
                                    // status to 0.0, fading over 400 ms with no delay.
                                    overlayLayer.backgroundOpacity(overlayStatus.equals(OverlayStatus.Underground) ? 0.2f : 0.0).backgroundOpacityTransition(new StyleTransition.Builder().delay(0).duration(400).build());
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - updateOverlay: " + e.getMessage());
            e.printStackTrace(System.err);
        }
        // The delegate is notified at once, before the posted opacity change has run, and even
        // when there is no map view.
        if (piMapViewEventDelegate != null) piMapViewEventDelegate.onOverlayChanged(overlayStatus);
    }
    /**
     * Collects ids of style layers whose lowercased id starts with the prefix, so the prefix must
     * be lowercase to match: "floor" matches "Floor_2", "Floor" matches nothing.
     */
    public ArrayList<String> getDrawnLayers(String prefix) {
        try {
            ArrayList<String> layers = new ArrayList<>();
            if (mapView != null) {
                mapView.getMapboxMap().getStyle(style -> {
                    for (StyleObjectInfo item : style.getStyleLayers()) {
                        if (item.getId().toLowerCase().startsWith(prefix)) {
                            layers.add(item.getId());
                        }
                    }
                });
            }
            // Passing through a HashSet removes duplicates but does not keep the style's layer
            // order.
            Set<String> uniqueLayers = new HashSet<>(layers);
            return new ArrayList<>(uniqueLayers);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - getDrawnLayers: " + e.getMessage());
            return new ArrayList<>();
        }
    }
    /**
     * Removes a floor's fill and outline layers, their "3d"-suffixed variants and finally the
     * source; each id is checked first, so removing a floor twice is harmless.
     */
    public void removeFloor(String fillLayerId, String lineLayerId, String sourceId) {
        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mapView != null) {
                    mapView.getMapboxMap().getStyle(style -> {
                        if (LayerUtils.getLayer(style, fillLayerId) != null) {
                            style.removeStyleLayer(fillLayerId);
                        }
                        if (LayerUtils.getLayer(style, lineLayerId) != null) {
                            style.removeStyleLayer(lineLayerId);
                        }
                        if (LayerUtils.getLayer(style, fillLayerId + "3d") != null) {
                            style.removeStyleLayer(fillLayerId + "3d");
                        }
                        if (LayerUtils.getLayer(style, lineLayerId + "3d") != null) {
                            style.removeStyleLayer(lineLayerId + "3d");
                        }
                        // The source comes last because a source that layers still use cannot be
                        // removed.
                        if (SourceUtils.getSource(style, sourceId) != null) {
                            style.removeStyleSource(sourceId);
                        }
                    });
                }
            });
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - removeFloor: " + e.getMessage());
            e.printStackTrace(System.err);
        }
    }
    /**
     * Reads one event property from the first queried feature only; returns null for an empty list
     * or when that feature lacks the property.
     */
    public String getEventClickValue(List<QueriedRenderedFeature> feature, String eventName) {
        if (feature == null || feature.isEmpty()) {
            return null;
        }
        QueriedRenderedFeature qFeature = feature.get(0);
        return qFeature.getQueriedFeature().getFeature().getStringProperty(eventName);
    }
    /**
     * True when any queried feature comes from the "location-indicator" source, wherever it sits
     * in the hit list.
     */
    public Boolean isClickedOnBlueDot(List<QueriedRenderedFeature> feature) {
        boolean result = false;
        for (QueriedRenderedFeature item : feature) {
            if (item.getQueriedFeature().getSource().equals("location-indicator")) {
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Toggles a marker layer by id: true shows it, false hides it; an unknown id is ignored.
     */
    public void hideMarkerByNameId(boolean status, String name) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                mapView.getMapboxMap().getStyle(style -> {
                    Layer layer = LayerUtils.getLayer(style, name);
                    if (layer != null) {
                        layer.visibility(status ? Visibility.VISIBLE : Visibility.NONE);
                    }
                });
            } catch (Exception e) {
                PIRendererUtil.writeException("PIMarker - hideMarkerByNameId: " + e.getMessage());
                e.printStackTrace(System.err);
            }
        });
    }
    /**
     * Drops delegates and the view and cancels any offline download; featureStorage, the puck and
     * the renderers are kept, so only methods that check mapView for null are safe to call
     * afterwards.
     */
    public void release() {
        piMapboxManagerDelegate = null;
        piMapViewEventDelegate = null;
        mapView = null;
        if (offlineMapsManager != null) offlineMapsManager.cancelDownload();
    }
    /**
     * Forwards 3D models to the building renderer, which exists only after the three-argument
     * onCreate.
     */
    @MapboxExperimental
    public void addModels(ArrayList<MapFeature> models, LayerConfiguration layerConfiguration) {
        buildingRenderer.addModels(models, layerConfiguration);
    }
    /**
     * Forwards extruded polygons with their opacity and initial hidden state; unlike the model
     * methods, it is skipped when no building renderer exists.
     */
    public void addExtrudedPolygons(ArrayList<MapFeature> models, LayerConfiguration layerConfiguration, double opacity, boolean hidden) {
        if (buildingRenderer != null) {
            buildingRenderer.addExtrudedPolygons(models, layerConfiguration, opacity, hidden);
        }
    }
    /**
     * Shows a model layer through the building renderer, which must have been created by the
     * three-argument onCreate.
     */
    @MapboxExperimental
    public void showModels(String layerName) {
        buildingRenderer.showModels(layerName);
    }

    /**
     * Shows an extrusion layer at the given opacity through the building renderer.
     */
    public void showExtrudedPolygons(String layerName, double opacityState) {
        buildingRenderer.showExtrudedPolygons(layerName, opacityState);

    }

    /**
     * Hides a model layer through the building renderer.
     */
    @MapboxExperimental
    public void hideModels(String layerName) {
        buildingRenderer.hideModels(layerName);
    }
    /**
     * Hides an extrusion layer through the building renderer.
     */
    public void hideExtrudedPolygons(String layerName) {
        buildingRenderer.hideExtrudedPolygons(layerName);
    }
    /**
     * Sets one string property on a stored feature through FeatureStorage; no-op when the view is
     * released or the source does not exist.
     */
    public void updateFeature(String id, String sourceId, String key, String value) {
        if (mapView != null) {
            mapView.getMapboxMap().getStyle(style -> {
                if (style != null) {
                    GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, sourceId);
                    if (source != null) {
                        featureStorage.updateFeature(id, source, key, value);
                    }
                }
            });
        }
    }
    /**
     * Registers or replaces a style image; with shouldUpdate, every source holding a feature with
     * this id is re-sent from storage so symbols pick up the new bitmap.
     */
    public void addImage(String id, Bitmap icon, boolean shouldUpdate) {
        if (mapView == null) return;
        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) return;
            style.addImage(id, icon);

            if (!shouldUpdate) return;
            List<String> sources = featureStorage.getSourceIdsContainingFeature(id);
            for (String sourceId : sources) {
                GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, sourceId);
                if (source == null) continue;
                source.featureCollection(FeatureCollection.fromFeatures(featureStorage.getFeatures(sourceId)));
            }
        });
    }
    /**
     * Draws a single icon at one point in its own source and layer, all named by id; coordinates
     * are longitude then latitude.
     */
    public void addImageWithCoordinates(String id, Bitmap icon, double[] coordinates) {
        if (mapView == null) return;
        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) return;
            addImage(id, icon);
            updateCoordinate(id, coordinates);

        });
    }
    /**
     * Rebuilds a dedicated symbol layer and source for the image, each named by the image id.
     */
    void addImage(String id, Bitmap icon) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        // Layer and source are removed first so repeated calls for the same id do not clash with
        // existing objects; the layer goes before the source that it uses.
        style.removeStyleLayer(id);
        style.removeStyleSource(id);
        style.addImage(id, icon);

        GeoJsonSource source = new GeoJsonSource.Builder(id).build();
        SourceUtils.addSource(style, source);

        SymbolLayer layer = new SymbolLayer(id, id);
        // Overlap and ignore-placement are both on, so this icon is always drawn and never hides
        // other symbols.
        layer.iconAllowOverlap(true);
        layer.iconIgnorePlacement(true);
        layer.iconImage(id);
        layer.iconAnchor(IconAnchor.CENTER);
        // Stacked above the PathNode anchor, so the icon sits over route markers.
        LayerUtils.addLayerAbove(style, layer, LayerType.PathNode.getTypeKey());
    }

    /**
     * Replaces the source's content with a single point at coordinates[0] longitude,
     * coordinates[1] latitude; missing style or source leaves it unchanged.
     */
    void updateCoordinate(String sourceId, double[] coordinates) {
        Feature feature = Feature.fromGeometry(Point.fromLngLat(coordinates[0], coordinates[1]));
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;
        GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, sourceId);
        if (source == null) return;
        source.feature(feature);
    }
    /**
     * Shows only features whose "id" property is in the list; an empty list hides every feature of
     * the layer.
     */
    public void filterFeatures(String layerId, List<String> ids) {
        if (mapView == null) return;
        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) return;
            Expression filter = Expression.inExpression(Expression.get("id"), ExpressionDslKt.literal(ids));
            Layer layer = LayerUtils.getLayer(style, layerId);
            if (layer != null) {
                // Only symbol, fill, line, extrusion and model layers get the filter; other layer
                // types are left unchanged.
                if (layer instanceof SymbolLayer) {
                    ((SymbolLayer) layer).filter(filter);
                } else if (layer instanceof FillLayer) {
                    ((FillLayer) layer).filter(filter);
                } else if (layer instanceof LineLayer) {
                    ((LineLayer) layer).filter(filter);
                } else if (layer instanceof FillExtrusionLayer) {
                    ((FillExtrusionLayer) layer).filter(filter);
                } else if (layer instanceof ModelLayer) {
                    ((ModelLayer) layer).filter(filter);
                }
            }
        });
    }
    /**
     * Replaces the filter on the same five layer types that filterFeatures handles.
     */
    public void clearFilter(String layerId) {
        if (mapView == null) return;
        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) return;
            Expression filter = Expression.neq(Expression.get(""), Expression.literal(""));
            Layer layer = LayerUtils.getLayer(style, layerId);
            if (layer != null) {
                if (layer instanceof SymbolLayer) {
                    ((SymbolLayer) layer).filter(filter);
                } else if (layer instanceof FillLayer) {
                    ((FillLayer) layer).filter(filter);
                } else if (layer instanceof LineLayer) {
                    ((LineLayer) layer).filter(filter);
                } else if (layer instanceof FillExtrusionLayer) {
                    ((FillExtrusionLayer) layer).filter(filter);
                } else if (layer instanceof ModelLayer) {
                    ((ModelLayer) layer).filter(filter);
                }
            }
        });
    }
    /**
     * Limits camera movement to the given coordinates with padding through MapBounds; a fresh
     * helper is made per call.
     */
    public void setMapBounds(List<double[]> coords, double padding) {
        new MapBounds().setMapBounds(mapView, coords, padding);
    }
    /**
     * Lifts the limits set by setMapBounds.
     */
    public void removeMapBounds() {
        new MapBounds().removeMapBounds(mapView);
    }
    /**
     * Switches the main pan, zoom, rotate, pitch and double-tap gestures together; before
     * onMapReady the plugin is null and nothing changes.
     */
    public void setInteractionWithMap(boolean enable) {
        if(gesturesPlugin != null){
            gesturesPlugin.setScrollEnabled(enable);
            gesturesPlugin.setPinchToZoomEnabled(enable);
            gesturesPlugin.setRotateEnabled(enable);
            gesturesPlugin.setPitchEnabled(enable);
            gesturesPlugin.setDoubleTapToZoomInEnabled(enable);
            gesturesPlugin.setDoubleTouchToZoomOutEnabled(enable);
            gesturesPlugin.setRotateDecelerationEnabled(enable);
            gesturesPlugin.setPinchScrollEnabled(enable);
            gesturesPlugin.setIncreasePinchToZoomThresholdWhenRotating(enable);
            gesturesPlugin.setQuickZoomEnabled(enable);
        }
    }

    /**
     * Moves a stored feature between sources through FeatureStorage.
     */
    public void moveFeature(String id, String sourceId, String destinationSourceId) {
        if (featureStorage != null) {
            featureStorage.moveFeature(id, sourceId, destinationSourceId);
        }
    }
    /**
     * Hides a layer by id; a missing layer is ignored.
     */
    public void hideLayer(String layerId) {
        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) return;
            Layer layer = LayerUtils.getLayer(style, layerId);
            if (layer == null) return;
            layer.visibility(Visibility.NONE);
        });
    }

    /**
     * Shows a layer by id; a missing layer is ignored.
     */
    public void showLayer(String layerId) {
        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) return;
            Layer layer = LayerUtils.getLayer(style, layerId);
            if (layer == null) return;
            layer.visibility(Visibility.VISIBLE);
        });
    }
    /**
     * Each location indicator method forwards to the renderer and does nothing until onMapReady's
     * style callback has created it.
     */
    public void setLocationIndicatorCoordinate(double[] value) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.setCoordinate(value);
    }
    /**
     * Returns null before the renderer exists, so callers must handle a missing coordinate.
     */
    public double[] getLocationIndicatorCoordinate() {
        if (locationIndicatorRenderer == null) return null;
        return locationIndicatorRenderer.getCoordinate();
    }
    public void setLocationIndicatorVisibility(boolean visibility) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.setVisibility(visibility);
    }
    public void setLocationIndicatorColor(int color, int strokeColor, int circleColor) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.setColor(color, strokeColor, circleColor);
    }

    public void updateNavigationArrowImageColor(int color) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.updateNavigationIconColor(color);
    }
    public void setLocationIndicatorOpacity(double value) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.setOpacity(value);
    }
    public void setLocationIndicatorBearing(double bearing, boolean visible) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.setBearing(bearing, visible);
    }
    public void setLocationIndicatorIconHeadingBearing(double bearing) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.setIconHeadingBearing(bearing);
    }
    public void setLocationIndicatorBearingVisibility(boolean visibility) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.setBearingVisibility(visibility);
    }
    public void setLocationIndicatorAccuracyRadius(double radius) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.setAccuracyRadius(radius);
    }
    /**
     * Draws nested circles as a destination marker at a longitude/latitude position through the
     * indicator renderer.
     */
    public void addNestedCircleDestinationIcon(List<CircleInfo> circles, double[] position) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.addNestedCircle(circles, position);
    }
    public void setIconIndicator(boolean isIcon) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.setIconIndicator(isIcon);
    }
    public void removeNestedCircleDestinationIcon(List<CircleInfo> circles) {
        if (locationIndicatorRenderer == null) return;
        locationIndicatorRenderer.removeNestedCircle(circles);
    }

    /**
     * Flies the camera with a fast-out-slow-in curve; fields left unset in the options keep their
     * current values. Nothing happens when the view has been released.
     */
    public void animateToCameraOptions(CameraOptions cameraPosition, int duration, AnimationCompleteListener animationCompleteListener) {

        if (getMapView() != null) {
            final CameraAnimationsPlugin cameraAnimationsPlugin = CameraAnimationsUtils.getCamera(getMapView());
            // The listener adapter only forwards to its superclass, so the animator's own events
            // trigger nothing here.
            cameraAnimationsPlugin.flyTo(cameraPosition, new MapAnimationOptions.Builder().interpolator(new FastOutSlowInInterpolator()).duration(duration).build(), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                    super.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationPause(@NonNull Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationResume(@NonNull Animator animation) {
                    super.onAnimationResume(animation);
                }
            });
            // Completion is reported by a Timer after duration milliseconds on the Timer's thread,
            // regardless of whether the flight ended or was cancelled; it also clears isAnimating and
            // ends the Timer's thread.
            if (animationCompleteListener != null) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       isAnimating=false;
                                       animationCompleteListener.onAnimationComplete(true);
                                       timer.cancel();
                                   }
                               }
                        , duration
                );
            }
        }
    }

    /**
     * Flies to a point at the given zoom over 1000 ms, keeping bearing, pitch and padding.
     */
    public void setCenter(double[] centerPointArray, double zoomLevel) {
        try {
            Point centerPoint = PIMapBoxUtil.GetGeojsonPoint(centerPointArray);
            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .center(centerPoint)
                    .zoom(zoomLevel).build();
            animateToCameraOptions(cameraPosition, 1000, null);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFocusOnPoint: " + e.getMessage());
            e.printStackTrace(System.err);
        }
    }
    /**
     * Fits the camera to a polygon through the points, keeping current bearing and pitch.
     * padding is applied to all four sides; for 60 every edge keeps 60 px. Returns false after
     * logging if building or fitting throws.
     */
    public boolean cameraFitOnBounding(ArrayList<double[]> locationsArray, int padding, int duration) {
        try {
            ArrayList<Point> listPoints = PIMapBoxUtil.GetGeojsonPointsList(locationsArray);
            // The points form one polygon ring; only their extent matters for the fit.
            Polygon polygon = Polygon.fromLngLats(Collections.singletonList(listPoints));
            CameraOptions cameraPosition = getMapView().getMapboxMap().cameraForGeometry(polygon, new EdgeInsets(padding, padding, padding, padding), getBearing(), getMapPitch());
            animateToCameraOptions(cameraPosition, duration, null);
            return true;
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFitOnBounding: " + e.getMessage());
            return false;
        }
    }

    /**
     * Fits to the points with extra bottom space and a given pitch; skipped during a drag.
     */
    public void cameraFitOnBoundingWithBottomPadding(ArrayList<double[]> locationsArray, int edgePadding, int bottomPadding, int duration,double pitch) {
        try {
            if (isAnimating){
                return;
            }
            ArrayList<Point> listPoints = PIMapBoxUtil.GetGeojsonPointsList(locationsArray);
            Polygon polygon = Polygon.fromLngLats(Collections.singletonList(listPoints));
            // The bottom inset adds both values: edgePadding 40 and bottomPadding 200 give 40 px
            // on top, left and right and 240 px at the bottom.
            CameraOptions cameraPosition = getMapView().getMapboxMap().cameraForGeometry(polygon, new EdgeInsets(edgePadding, edgePadding,  edgePadding +bottomPadding, edgePadding), getBearing(), pitch);
            animateToCameraOptions(cameraPosition, duration, null);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFitOnBounding: " + e.getMessage());
            e.printStackTrace(System.err);
        }
    }

    /**
     * Sets only the maximum zoom in the camera bounds.
     */
    public void setMaxZoom(Double zoomLevel) {
        CameraBoundsOptions cameraBounds = new CameraBoundsOptions.Builder().maxZoom(zoomLevel).build();
        getMapView().getMapboxMap().setBounds(cameraBounds);
    }
    /**
     * Current camera zoom; throws if the view has been released.
     */
    public double getZoomLevel() {
        return getMapView().getMapboxMap().getCameraState().getZoom();
    }
    /**
     * Animates only the padding, which shifts the visible centre; speed is the duration in
     * milliseconds. Skipped during a drag.
     */
    public void setMapPadding(Rect rectangle, Integer speed) {
        if (isAnimating){
            return;
        }
        CameraOptions cameraOptions = new CameraOptions.Builder().padding(new EdgeInsets(rectangle.top,rectangle.left,rectangle.bottom,rectangle.right)).build();
        animateToCameraOptions(cameraOptions,speed,null);
    }
    /**
     * Rotates to the bearing and also stores it in the center configuration, so later change
     * checks and prepareCamera use it. With no stored configuration the exception is caught and
     * the camera does not turn.
     */
    public void setBearing(double bearing, int duration) {
        try {
            this.centerConfiguration.setBearing(bearing);
            CameraOptions cameraPosition = new CameraOptions.Builder().bearing(bearing).build();
            animateToCameraOptions(cameraPosition, duration, null);
        } catch (Exception exc) {
            exc.printStackTrace(System.err);
        }
    }
    /**
     * Flies to a full camera with centre, zoom, bearing and Rect padding; exceptions are printed
     * and the camera stays put.
     */
    public void setBearing(double[] centerPointArray, double zoomLevel, double bearing, int duration, Rect rectangle) {
        try {
            Point centerPoint = PIMapBoxUtil.GetGeojsonPoint(centerPointArray);
            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .center(centerPoint)
                    .zoom(zoomLevel)
                    .bearing(bearing)
                    .padding(new EdgeInsets(rectangle.top,rectangle.left,rectangle.bottom,rectangle.right))
                    .build();
            animateToCameraOptions(cameraPosition, duration, null);
        } catch (Exception exc) {
            exc.printStackTrace(System.err);
        }
    }
    /**
     * Current bearing, or 0.0 if reading it throws, for example after release.
     */
    public double getBearing() {
        try {
            return getMapView().getMapboxMap().getCameraState().getBearing();
        } catch (Exception exc) {
            exc.printStackTrace(System.err);
        }
        return 0.0;
    }
    /**
     * Current pitch, or 0.0 if reading it throws.
     */
    public double getMapPitch() {
        try {
            return getMapView().getMapboxMap().getCameraState().getPitch();
        } catch (Exception exc) {
            exc.printStackTrace(System.err);
        }
        return 0.0;
    }
    /**
     * Animates pitch alone, keeping centre, zoom and bearing.
     */
    public void setMapPitch(double pitch, int duration) {
        CameraOptions cameraOptions = new CameraOptions.Builder().pitch(pitch).build();
        animateToCameraOptions(cameraOptions,duration,null);
    }
    /**
     * Animates pitch and bearing together, keeping centre and zoom.
     */
    public void setMapPitchAndBearing(double pitch, double bearing, int duration) {
        CameraOptions cameraOptions = new CameraOptions.Builder().pitch(pitch).bearing(bearing).build();
        animateToCameraOptions(cameraOptions,duration,null);
    }
    /**
     * Full camera move posted to the view's thread; unlike the other setCamera overloads, it does
     * not check isAnimating.
     */
    public void setCamera(Rect rectangle, double[] centerPointArray, double zoomLevel, double bearing, int duration, double pitch) {
        try {
            mapView.post(() -> {
                Point centerPoint = PIMapBoxUtil.GetGeojsonPoint(centerPointArray);
                CameraOptions cameraPosition = new CameraOptions.Builder()
                        .center(centerPoint)
                        .zoom(zoomLevel)
                        .bearing(bearing)
                        .pitch(pitch)
                        .padding(new EdgeInsets(rectangle.top,rectangle.left,rectangle.bottom,rectangle.right))
                        .build();
                animateToCameraOptions(cameraPosition, duration, null);
            });
        } catch (Exception exc) {
            exc.printStackTrace(System.err);
        }
    }
    /**
     * Stores a new center configuration and moves the camera only when forced or when pitch, zoom
     * or bearing changed. Posted to the view's thread and skipped entirely during a drag, in which
     * case the configuration is not stored either.
     */
    public void setCamera(CenterConfiguration configuration, boolean disableLocationPuck, boolean forceChangeCamera) {
        try {
            mapView.post(() -> {
                if (isAnimating){
                    return;
                }
                boolean isConfigurationChanged = false;
                // Only pitch, zoom and bearing are compared, and only against a previous
                // configuration. Old zoom 17 and new zoom 18 moves the camera; a new centre with
                // equal values and force false is stored without moving. The first call moves only
                // when forced.
                if (centerConfiguration != null && (configuration.getPitch() != centerConfiguration.getPitch() || configuration.getZoom() != centerConfiguration.getZoom() || configuration.getBearing() != centerConfiguration.getBearing())) {
                    isConfigurationChanged = true;
                }
                // The puck's disabled and focusing flags follow every accepted configuration, even
                // when the camera does not move.
                if (piMapBoxPuck != null) {
                    piMapBoxPuck.setDisableLocationPuck(disableLocationPuck);
                    piMapBoxPuck.setKeepFocusing(configuration.isWithKeepFocusing());
                }
                centerConfiguration = configuration;
                if (forceChangeCamera || isConfigurationChanged){
                    double[] centerPoints;
                    // The live puck position takes precedence over the configured centre unless
                    // the puck is disabled or has no fix yet.
                    if (piMapBoxPuck != null && piMapBoxPuck.getLocationPoint() != null && !disableLocationPuck){
                        centerPoints = new double[]{piMapBoxPuck.getLocationPoint().longitude(), piMapBoxPuck.getLocationPoint().latitude()};
                    } else {
                        centerPoints = centerConfiguration.getCenter();
                    }
                    prepareCamera(centerPoints);
                }
            });
        } catch (Exception exc) {
            exc.printStackTrace(System.err);
        }
    }
    /**
     * Re-centres on the puck, or on the stored centre when there is no fix, with the stored
     * duration and completion listener; called by the puck callback while following. Skipped
     * during a drag.
     */
    public void setCamera() {
        try {
            mapView.post(() -> {
                if (isAnimating){
                    return;
                }
                double[] centerPoints = null;
                if (piMapBoxPuck != null && piMapBoxPuck.getLocationPoint() != null) {
                    centerPoints = new double[]{piMapBoxPuck.getLocationPoint().longitude(), piMapBoxPuck.getLocationPoint().latitude()};
                } else {
                    centerPoints = centerConfiguration.getCenter();
                }
                Point centerPoint = PIMapBoxUtil.GetGeojsonPoint(centerPoints);

                // Only the centre changes, so the user's zoom, bearing and pitch are preserved
                // while following.
                CameraOptions cameraOptions = new CameraOptions.Builder().center(centerPoint).build();
                animateToCameraOptions(cameraOptions, centerConfiguration.getDuration(), centerConfiguration.getAnimationCompleteListener());
            });
        } catch (Exception exc) {
            exc.printStackTrace(System.err);
        }
    }
    /**
     * Fits the points with a chosen bearing and eases the camera there without a completion
     * listener; current pitch is kept.
     */
    public void cameraFitOnBounding(ArrayList<double[]> locationsArray, Rect inset, int duration, double mapBearing) {

        ArrayList<Point> listPoints = PIMapBoxUtil.GetGeojsonPointsList(locationsArray);
        Polygon polygon = Polygon.fromLngLats(Collections.singletonList(listPoints));
        CameraOptions fittedCamera = getMapView().getMapboxMap().cameraForGeometry(polygon, new EdgeInsets(inset.top, inset.left, inset.bottom, inset.right), mapBearing, getMapPitch());
        // The bearing is set again on the result so the eased camera ends exactly at the requested
        // rotation.
        CameraOptions cameraPosition =fittedCamera.toBuilder().bearing(mapBearing).build();
        final CameraAnimationsPlugin cameraAnimationsPlugin = CameraAnimationsUtils.getCamera(getMapView());
        animateEaseCamera(duration,null,cameraAnimationsPlugin,cameraPosition);
    }
    /**
     * Computes the fit from the points' bounds and the given view size rather than from
     * cameraForGeometry, then eases there and reports completion through the timer in
     * animateEaseCamera.
     */
    public void cameraFitOnBounding(ArrayList<double[]> locationsArray, Rect inset, int duration, double mapBearing, double width, double height, AnimationCompleteListener animationCompleteListener) {
        mapView.getMapboxMap().getStyle(style -> {

        // getBounds yields two corner coordinates; zoom and centre are both derived from that
        // pair.
        ArrayList<double[]> newLocationArray = CalculateMapZoomLevel.getBounds(locationsArray);
        double zoom = CalculateMapZoomLevel.calculateMaxZoom(newLocationArray.get(0),newLocationArray.get(1),width,height,251.0);
        double[]centerBoundingCoord = CalculateMapZoomLevel.midPoint(newLocationArray.get(0),newLocationArray.get(1));
        Point centerPoint = PIMapBoxUtil.GetGeojsonPoint(centerBoundingCoord);
            // Pitch is forced to 0, so the map is flattened for this view.
            CameraOptions cameraPosition = new CameraOptions.Builder().center(centerPoint)
                    .zoom(zoom)
                    .bearing(mapBearing)
                    .pitch(0.0)
                    .padding(new EdgeInsets(inset.top, inset.left, inset.bottom, inset.right))
                    .build();
        final CameraAnimationsPlugin cameraAnimationsPlugin = CameraAnimationsUtils.getCamera(getMapView());
        // The listener fires after duration milliseconds even if the ease is interrupted.
        animateEaseCamera(duration,animationCompleteListener,cameraAnimationsPlugin,cameraPosition);
    });
    }
}
