/*
 * Limits the Mapbox camera to a box around a set of coordinates, padded by a distance in metres,
 * or opens it back up to the whole world.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraBoundsOptions;
import com.mapbox.maps.CoordinateBounds;
import com.mapbox.maps.MapView;

import java.util.List;

import penguin.com.pennav.renderer.Util.CalculateMapZoomLevel;

public class MapBounds {
    /**
     * Approximate metres in one degree of latitude; a degree of longitude shrinks by the cosine of
     * the latitude.
     */
    private static final double METRES_PER_DEGREE = 111320;

    /**
     * Limits the camera to the box around the coordinates, widened on every side by padding
     * metres.
     */
    public void setMapBounds(MapView mapView, List<double[]> coords, double padding) {
        // Index 0 is used as the minimum corner and index 1 as the maximum, each as longitude then
        // latitude.
        List<double[]> box = CalculateMapZoomLevel.getBounds(new java.util.ArrayList<>(coords));
        double latitudePadding = padding / METRES_PER_DEGREE;
        // Padding is scaled by the cosine of the box's middle latitude; for 100 m at 60°, latitude
        // grows 0.0009° and longitude 0.0018°.
        double longitudePadding = padding / (METRES_PER_DEGREE * Math.cos(Math.toRadians((box.get(0)[1] + box.get(1)[1]) / 2)));
        CoordinateBounds bounds = new CoordinateBounds(Point.fromLngLat(box.get(0)[0] - longitudePadding, box.get(0)[1] - latitudePadding),
                Point.fromLngLat(box.get(1)[0] + longitudePadding, box.get(1)[1] + latitudePadding));
        mapView.getMapboxMap().setBounds(new CameraBoundsOptions.Builder().bounds(bounds).build());
    }

    /**
     * Widens the limits back to the whole world.
     */
    public void removeMapBounds(MapView mapView) {
        CoordinateBounds world = new CoordinateBounds(Point.fromLngLat(-180, -90), Point.fromLngLat(180, 90));
        mapView.getMapboxMap().setBounds(new CameraBoundsOptions.Builder().bounds(world).build());
    }
}
