/*
 * Turns coordinate arrays, longitude first, into Mapbox GeoJSON Points, one at a time or as an
 * ordered list, with GetGeojsonPointsList passing each array through GetGeojsonPoint.
 */
package penguin.com.pennav.renderer.mapbox.Util;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

public class PIMapBoxUtil {
    /**
     * Coordinates are ordered longitude first, latitude second.
     */
    public static Point GetGeojsonPoint(double[] coordinates) {
        // Only indices 0 and 1 are read, so any extra values are ignored and an array shorter than
        // two throws ArrayIndexOutOfBoundsException.
        return Point.fromLngLat(coordinates[0], coordinates[1]);
    }

    public static ArrayList<Point> GetGeojsonPointsList(List<double[]> coordinates) {
        ArrayList<Point> points = new ArrayList<>();
        for (double[] coordinate : coordinates) {
            points.add(GetGeojsonPoint(coordinate));
        }
        return points;
    }
}
