/*
 * Holds one marker's drawing settings: position, zoom range, icon and label style, layer ordering,
 * and the sizes and colour of a category count badge. Fields are plain, with setters that return
 * this, so the example builds a marker in one chained expression; nothing is checked or copied.
 * Unset fields fall back to the defaults below, so a marker given only a layer id and coordinate
 * still has icon size 1, a 0 to 24 zoom range and a MARKER property key.
 */
package penguin.com.pennav.renderer.mapbox.Configurations;

import java.util.List;

import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

/**
 * Everything a PILabelMarker is drawn with; the layer id also names the marker's source and image.
 */
public class MarkerConfiguration {
    /**
     * Defaults to MARKER, unlike PolygonConfiguration, which starts at None; the example sets POI
     * for gate-7.
     */
    private EventsTypes propertyKey = EventsTypes.MARKER;
    /**
     * Null unless set; the example sets it equal to the layer id.
     */
    private String propertyId;
    private String layerId;
    /**
     * Longitude then latitude, the order the example uses, stored as the caller's array rather
     * than a copy.
     */
    private double[] coordinatesArray;
    /**
     * A float here, while CenterConfiguration's bearing is a double.
     */
    private float bearing;
    /**
     * 1 when unset; a float, while the zoom levels are doubles.
     */
    private float iconSize = 1f;
    /**
     * Zoom range is 0 to 24 unless set, and nothing checks that min stays at or below max.
     */
    private double minZoomLevel;
    private double maxZoomLevel = 24;
    private boolean bottom;
    /**
     * Null unless set; of the example's two markers, only gate-7 gets one.
     */
    private String labelText;
    /**
     * Holds a layer id string; the example fills it from LayerType.Poi.getTypeKey().
     */
    private String layerBelow;
    /**
     * The overlap and placement flags both start false.
     */
    private boolean iconAllowOverLap;
    /**
     * The only field that is public with no getter or setter, so callers write it directly and it
     * cannot join a setter chain.
     */
    public boolean symbolZElevate;
    /**
     * Text size 14 and label colour #000000 apply when unset.
     */
    private float textSize = 14f;
    private String haloText;
    private String labelColor = "#000000";
    /**
     * Read through getAnimated, not an is- getter like the other booleans.
     */
    private boolean animated;
    private boolean ignorePlacement;
    /**
     * Separate from layerId and propertyId, and null until setId is called.
     */
    private String id;
    /**
     * Badge fields: off by default, with null text and colour #FF0000.
     */
    private boolean withDrawingCategoryCount;
    private String categoryCountText;
    private String categoryCountColor = "#FF0000";
    /**
     * The small badge defaults to a 24 by 24 box and the big one to 36 by 24, wider but the same
     * height.
     */
    private int smallCountCategoryCircleWidth = 24;
    private int smallCountCategoryCircleHeight = 24;
    private int bigCountCategoryCircleWidth = 36;
    private int bigCountCategoryCircleHeight = 24;
    /**
     * Starts false, as landMark and hasStartIndicator do.
     */
    private boolean updateLayer;
    /**
     * Both spacing lists stay null until set and are stored as given.
     */
    private List<Double> spacebetweenTextAndAnchor;
    private List<Double> spacebetweenIconAndAnchor;
    private boolean landMark;
    private boolean hasStartIndicator;

    public EventsTypes getPropertyKey() {
        return propertyKey;
    }

    /**
     * Each setter assigns one field and returns this for chaining.
     */
    public MarkerConfiguration setPropertyKey(EventsTypes propertyKey) {
        this.propertyKey = propertyKey;
        return this;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public MarkerConfiguration setPropertyId(String propertyId) {
        this.propertyId = propertyId;
        return this;
    }

    public String getLayerId() {
        return layerId;
    }

    public MarkerConfiguration setLayerId(String layerId) {
        this.layerId = layerId;
        return this;
    }

    public double[] getCoordinatesArray() {
        return coordinatesArray;
    }

    /**
     * Keeps the caller's array, so changing its values afterwards moves this configuration's
     * coordinate too.
     */
    public MarkerConfiguration setCoordinatesArray(double[] coordinatesArray) {
        this.coordinatesArray = coordinatesArray;
        return this;
    }

    public float getBearing() {
        return bearing;
    }

    public MarkerConfiguration setBearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public float getIconSize() {
        return iconSize;
    }

    public MarkerConfiguration setIconSize(float iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    public double getMinZoomLevel() {
        return minZoomLevel;
    }

    /**
     * Stores any value, including negatives or values above maxZoomLevel.
     */
    public MarkerConfiguration setMinZoomLevel(double minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
        return this;
    }

    public double getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public MarkerConfiguration setMaxZoomLevel(double maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
        return this;
    }

    public boolean isBottom() {
        return bottom;
    }

    public MarkerConfiguration setBottom(boolean bottom) {
        this.bottom = bottom;
        return this;
    }

    public String getLabelText() {
        return labelText;
    }

    /**
     * A null argument puts the label back to its unset value.
     */
    public MarkerConfiguration setLabelText(String labelText) {
        this.labelText = labelText;
        return this;
    }

    public String getLayerBelow() {
        return layerBelow;
    }

    public MarkerConfiguration setLayerBelow(String layerBelow) {
        this.layerBelow = layerBelow;
        return this;
    }

    public boolean isIconAllowOverLap() {
        return iconAllowOverLap;
    }

    public MarkerConfiguration setIconAllowOverLap(boolean iconAllowOverLap) {
        this.iconAllowOverLap = iconAllowOverLap;
        return this;
    }

    public float getTextSize() {
        return textSize;
    }

    public MarkerConfiguration setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public String getHaloText() {
        return haloText;
    }

    public MarkerConfiguration setHaloText(String haloText) {
        this.haloText = haloText;
        return this;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public MarkerConfiguration setLabelColor(String labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public boolean getAnimated() {
        return animated;
    }

    public MarkerConfiguration setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public boolean isIgnorePlacement() {
        return ignorePlacement;
    }

    public MarkerConfiguration setIgnorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
        return this;
    }

    public String getId() {
        return id;
    }

    public MarkerConfiguration setId(String id) {
        this.id = id;
        return this;
    }

    public boolean isWithDrawingCategoryCount() {
        return withDrawingCategoryCount;
    }

    /**
     * Turning this on does not fill in categoryCountText, which stays null until set separately.
     */
    public MarkerConfiguration setWithDrawingCategoryCount(boolean withDrawingCategoryCount) {
        this.withDrawingCategoryCount = withDrawingCategoryCount;
        return this;
    }

    public String getCategoryCountText() {
        return categoryCountText;
    }

    public MarkerConfiguration setCategoryCountText(String categoryCountText) {
        this.categoryCountText = categoryCountText;
        return this;
    }

    public String getCategoryCountColor() {
        return categoryCountColor;
    }

    public MarkerConfiguration setCategoryCountColor(String categoryCountColor) {
        this.categoryCountColor = categoryCountColor;
        return this;
    }

    public int getSmallCountCategoryCircleWidth() {
        return smallCountCategoryCircleWidth;
    }

    public MarkerConfiguration setSmallCountCategoryCircleWidth(int smallCountCategoryCircleWidth) {
        this.smallCountCategoryCircleWidth = smallCountCategoryCircleWidth;
        return this;
    }

    public int getSmallCountCategoryCircleHeight() {
        return smallCountCategoryCircleHeight;
    }

    public MarkerConfiguration setSmallCountCategoryCircleHeight(int smallCountCategoryCircleHeight) {
        this.smallCountCategoryCircleHeight = smallCountCategoryCircleHeight;
        return this;
    }

    public int getBigCountCategoryCircleWidth() {
        return bigCountCategoryCircleWidth;
    }

    public MarkerConfiguration setBigCountCategoryCircleWidth(int bigCountCategoryCircleWidth) {
        this.bigCountCategoryCircleWidth = bigCountCategoryCircleWidth;
        return this;
    }

    public int getBigCountCategoryCircleHeight() {
        return bigCountCategoryCircleHeight;
    }

    public MarkerConfiguration setBigCountCategoryCircleHeight(int bigCountCategoryCircleHeight) {
        this.bigCountCategoryCircleHeight = bigCountCategoryCircleHeight;
        return this;
    }

    public boolean isUpdateLayer() {
        return updateLayer;
    }

    public MarkerConfiguration setUpdateLayer(boolean updateLayer) {
        this.updateLayer = updateLayer;
        return this;
    }

    public List<Double> getSpacebetweenTextAndAnchor() {
        return spacebetweenTextAndAnchor;
    }

    public MarkerConfiguration setSpacebetweenTextAndAnchor(List<Double> spacebetweenTextAndAnchor) {
        this.spacebetweenTextAndAnchor = spacebetweenTextAndAnchor;
        return this;
    }

    public List<Double> getSpacebetweenIconAndAnchor() {
        return spacebetweenIconAndAnchor;
    }

    /**
     * Same by-reference storage as setSpacebetweenTextAndAnchor.
     */
    public MarkerConfiguration setSpacebetweenIconAndAnchor(List<Double> spacebetweenIconAndAnchor) {
        this.spacebetweenIconAndAnchor = spacebetweenIconAndAnchor;
        return this;
    }

    public boolean isLandMark() {
        return landMark;
    }

    public MarkerConfiguration setLandMark(boolean landMark) {
        this.landMark = landMark;
        return this;
    }

    public boolean isHasStartIndicator() {
        return hasStartIndicator;
    }

    public MarkerConfiguration setHasStartIndicator(boolean hasStartIndicator) {
        this.hasStartIndicator = hasStartIndicator;
        return this;
    }
}
