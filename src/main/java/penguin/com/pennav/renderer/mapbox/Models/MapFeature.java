/*
 * Holds one feature's id, event type, geometry and style values in public fields that callers fill
 * in after construction. The Double fields are boxed, so they start as null rather than zero.
 * getCoordinatePoints turns the coordinate list into GeoJSON points in the same order.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

/**
 * One feature for the feature-layer builders; each builder reads only the fields it draws.
 */
public class MapFeature {
    /**
     * Stores longitude before latitude, the order Point.fromLngLat takes.
     */
    public static class Coordinate {
        public double longitude;
        public double latitude;

        public Coordinate(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    public String id;
    public EventsTypes type;
    public Coordinate centerCoordinate;
    /**
     * Must be set before getCoordinatePoints is called; it starts as null, so the loop throws
     * NullPointerException.
     */
    public List<Coordinate> coordinates;
    public Bitmap iconImage;
    public String textField;
    public String textColor;
    public String fillColor;
    public Double fillOpacity;
    public String lineColor;
    public Double lineOpacity;
    public Double lineWidth;
    public Double circleRadius;
    public String modelUri;
    public Double extrusionHeight;

    public MapFeature(String id, EventsTypes type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Builds a new list on each call; an empty coordinate list gives an empty list.
     */
    public List<Point> getCoordinatePoints() {
        List<Point> points = new ArrayList<>();
        for (Coordinate coordinate : coordinates) {
            points.add(Point.fromLngLat(coordinate.longitude, coordinate.latitude));
        }
        return points;
    }
}
