/*
 * Collects one polygon's ids, ring coordinates, fill and border style, tap property and layer
 * ordering, each behind a setter that returns this for chaining. Values are stored as given with
 * nothing checked, so an unclosed ring or a null layer id passes through.
 */
package penguin.com.pennav.renderer.mapbox.Configurations;

import java.util.List;

import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

/**
 * A polygon drawn by PIPolygonPOI: fill layer layerId over source layerId, outline layer borderLineId; a tap reports propertyId by propertyKey.
 */
public class PolygonConfiguration {
    /**
     * Null until set; the example uses venue-1 for this and venue-1-border for the outline.
     */
    private String layerId;
    private String borderLineId;
    /**
     * Longitude, latitude pairs; the example closes its triangle by repeating the first pair as
     * the last, four entries in all.
     */
    private List<double[]> coordinates;
    /**
     * Fill and border both default to #000000, with fill opacity 1 and border width 1 as doubles.
     */
    private String fillColor = "#000000";
    private double fillOpacity = 1;
    private String borderColor = "#000000";
    private double borderWidth = 1;
    /**
     * None by default, unlike MarkerConfiguration's MARKER.
     */
    private EventsTypes propertyKey = EventsTypes.None;
    /**
     * Null unless set; the example matches it to the layer id.
     */
    private String propertyId;
    /**
     * Takes a layer id string; the example passes LayerType.VenuePolygon.getTypeKey().
     */
    private String layerBelow;

    public String getLayerId() {
        return layerId;
    }

    public PolygonConfiguration setLayerId(String layerId) {
        this.layerId = layerId;
        return this;
    }

    public String getBorderLineId() {
        return borderLineId;
    }

    public PolygonConfiguration setBorderLineId(String borderLineId) {
        this.borderLineId = borderLineId;
        return this;
    }

    public List<double[]> getCoordinates() {
        return coordinates;
    }

    /**
     * Keeps the list reference, so an immutable List.of like the example's stays immutable here.
     */
    public PolygonConfiguration setCoordinates(List<double[]> coordinates) {
        this.coordinates = coordinates;
        return this;
    }

    public String getFillColor() {
        return fillColor;
    }

    public PolygonConfiguration setFillColor(String fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public double getFillOpacity() {
        return fillOpacity;
    }

    public PolygonConfiguration setFillOpacity(double fillOpacity) {
        this.fillOpacity = fillOpacity;
        return this;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public PolygonConfiguration setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public double getBorderWidth() {
        return borderWidth;
    }

    public PolygonConfiguration setBorderWidth(double borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public EventsTypes getPropertyKey() {
        return propertyKey;
    }

    public PolygonConfiguration setPropertyKey(EventsTypes propertyKey) {
        this.propertyKey = propertyKey;
        return this;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public PolygonConfiguration setPropertyId(String propertyId) {
        this.propertyId = propertyId;
        return this;
    }

    public String getLayerBelow() {
        return layerBelow;
    }

    public PolygonConfiguration setLayerBelow(String layerBelow) {
        this.layerBelow = layerBelow;
        return this;
    }
}
