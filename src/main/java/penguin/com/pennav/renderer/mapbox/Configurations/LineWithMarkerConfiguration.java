/*
 * Carries one route's drawing settings as fields with chaining setters, each storing its argument
 * without copying or checking. Defaults cover the colours, width, radius and icon rotation.
 * Identifier, coordinates, icons, descriptions and the text spacing list stay null until set, and
 * every boolean starts false.
 */
package penguin.com.pennav.renderer.mapbox.Configurations;

import android.graphics.Bitmap;

import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment;

import java.util.List;

/**
 * A route: its coordinates (longitude, latitude), colours and the icons of its end markers.
 */
public class LineWithMarkerConfiguration {
    /**
     * The example sets it to route; nothing here checks it for null or uniqueness.
     */
    private String identifier;
    /**
     * List of longitude, latitude pairs kept by reference; the example passes an immutable List.of
     * of three points.
     */
    private List<double[]> coordinates;
    /**
     * Both colours are hex strings in #RRGGBB form.
     */
    private String lineColor = "#2979FF";
    private String borderColor = "#1A237E";
    private float lineWidth = 7f;
    /**
     * Icons for the two ends stay null when not set; the example passes the same bitmap for both.
     */
    private Bitmap sourceIcon;
    private Bitmap destinationIcon;
    /**
     * Both node flags start false, and the example turns on only nodeSource.
     */
    private boolean nodeSource;
    private boolean nodeDestination;
    private float squareDrawableRaduis = 8f;
    /**
     * Both placement flags default to false.
     */
    private boolean allowOverlap;
    private boolean ignorePlacment;
    /**
     * Null until set, and like coordinates the list is stored as given.
     */
    private List<Double> spacebetweenTextAndAnchor;
    /**
     * False by default, as in MarkerConfiguration.
     */
    private boolean bottom;
    /**
     * The source and destination texts stay null when unset.
     */
    private String sourceDescription;
    private String destinationDescription;
    /**
     * Starts at IconRotationAlignment.AUTO from the Mapbox style extension.
     */
    private IconRotationAlignment iconRotationAlignment = IconRotationAlignment.AUTO;

    public String getIdentifier() {
        return identifier;
    }

    public LineWithMarkerConfiguration setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public List<double[]> getCoordinates() {
        return coordinates;
    }

    /**
     * Stores the list itself, so later changes to a mutable list reach this configuration; like
     * every setter here it returns this for chaining.
     */
    public LineWithMarkerConfiguration setCoordinates(List<double[]> coordinates) {
        this.coordinates = coordinates;
        return this;
    }

    public String getLineColor() {
        return lineColor;
    }

    public LineWithMarkerConfiguration setLineColor(String lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public LineWithMarkerConfiguration setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public LineWithMarkerConfiguration setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public Bitmap getSourceIcon() {
        return sourceIcon;
    }

    /**
     * Stored by reference; the bitmap is not copied or recycled here.
     */
    public LineWithMarkerConfiguration setSourceIcon(Bitmap sourceIcon) {
        this.sourceIcon = sourceIcon;
        return this;
    }

    public Bitmap getDestinationIcon() {
        return destinationIcon;
    }

    public LineWithMarkerConfiguration setDestinationIcon(Bitmap destinationIcon) {
        this.destinationIcon = destinationIcon;
        return this;
    }

    public boolean isNodeSource() {
        return nodeSource;
    }

    public LineWithMarkerConfiguration setNodeSource(boolean nodeSource) {
        this.nodeSource = nodeSource;
        return this;
    }

    public boolean isNodeDestination() {
        return nodeDestination;
    }

    public LineWithMarkerConfiguration setNodeDestination(boolean nodeDestination) {
        this.nodeDestination = nodeDestination;
        return this;
    }

    public float getSquareDrawableRaduis() {
        return squareDrawableRaduis;
    }

    public LineWithMarkerConfiguration setSquareDrawableRaduis(float squareDrawableRaduis) {
        this.squareDrawableRaduis = squareDrawableRaduis;
        return this;
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    public LineWithMarkerConfiguration setAllowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        return this;
    }

    public boolean isIgnorePlacment() {
        return ignorePlacment;
    }

    public LineWithMarkerConfiguration setIgnorePlacment(boolean ignorePlacment) {
        this.ignorePlacment = ignorePlacment;
        return this;
    }

    public List<Double> getSpacebetweenTextAndAnchor() {
        return spacebetweenTextAndAnchor;
    }

    public LineWithMarkerConfiguration setSpacebetweenTextAndAnchor(List<Double> spacebetweenTextAndAnchor) {
        this.spacebetweenTextAndAnchor = spacebetweenTextAndAnchor;
        return this;
    }

    public boolean isBottom() {
        return bottom;
    }

    public LineWithMarkerConfiguration setBottom(boolean bottom) {
        this.bottom = bottom;
        return this;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public LineWithMarkerConfiguration setSourceDescription(String sourceDescription) {
        this.sourceDescription = sourceDescription;
        return this;
    }

    public String getDestinationDescription() {
        return destinationDescription;
    }

    public LineWithMarkerConfiguration setDestinationDescription(String destinationDescription) {
        this.destinationDescription = destinationDescription;
        return this;
    }

    public IconRotationAlignment getIconRotationAlignment() {
        return iconRotationAlignment;
    }

    public LineWithMarkerConfiguration setIconRotationAlignment(IconRotationAlignment iconRotationAlignment) {
        this.iconRotationAlignment = iconRotationAlignment;
        return this;
    }
}
