/*
 * Static geometry helpers for framing coordinates on a map: a whole-number zoom estimate from two
 * corner points, the great-circle midpoint of two points, and the min/max bounding box of a
 * coordinate list. Every coordinate array puts longitude at index 0 and latitude at index 1. The
 * two corners returned by getBounds can therefore be passed straight to calculateMaxZoom and
 * midPoint.
 */
package penguin.com.pennav.renderer.Util;

import java.util.ArrayList;

public class CalculateMapZoomLevel {
    /**
     * Scales both degree spans by the same tileSize/360 factor, with no Mercator stretching of
     * latitude, then takes log2 of map pixels over the larger span. Example: tileSize 512, a
     * 0.1-degree longitude span as the larger one, and a 1080x1920 map give a span of 0.142, zoomX
     * 12.89 and zoomY 13.72, so floor gives 12 and the result is 9.0.
     */
    public static double calculateMaxZoom(double[] coord1, double[] coord2, double mapWidth, double mapHeight, double tileSize) {
        // Calculate bounding box
        double minLat = Math.min(coord1[1], coord2[1]);
        double maxLat = Math.max(coord1[1], coord2[1]);
        double minLon = Math.min(coord1[0], coord2[0]);
        double maxLon = Math.max(coord1[0], coord2[0]);

        // Convert the span to pixels at zoom level 0
        double width = (maxLon - minLon) * (tileSize / 360.0);
        double height = (maxLat - minLat) * (tileSize / 360.0);

        // Calculate the distance of the larger dimension
        double maxDimension = Math.max(width, height);

        // Calculate maximum zoom level
        double zoomX = Math.log(mapWidth / maxDimension) / Math.log(2);
        double zoomY = Math.log(mapHeight / maxDimension) / Math.log(2);

        // Identical points make the span zero, so both ratios are infinite and the int cast
        // saturates at Integer.MAX_VALUE.
        int maxZoom = (int) Math.floor(Math.min(zoomX, zoomY));

        return maxZoom - 3;
    }

    public static double[] midPoint(double[] coordinatePoints1, double[] coordinatePoints2) {
        // Reads index 1 as latitude and index 0 as longitude to fit the latitude-first overload.
        return midPoint(coordinatePoints1[1], coordinatePoints1[0], coordinatePoints2[1], coordinatePoints2[0]);
    }

    // Returns the geographic midpoint as {longitude, latitude}
    public static double[] midPoint(double lat1, double lon1, double lat2, double lon2) {

        double lat1Rad;
        double lon1Rad;
        double lat2Rad;
        double lon2Rad;
        double bx;
        double by;
        double latCenterRad;
        double lonCenterRad;
        double centerLon;

        lon1Rad = Math.toRadians(lon1);
        lat1Rad = Math.toRadians(lat1);
        lon2Rad = Math.toRadians(lon2);
        lat2Rad = Math.toRadians(lat2);
        bx = Math.cos(lat2Rad) * Math.cos(lon2Rad - lon1Rad);
        by = Math.cos(lat2Rad) * Math.sin(lon2Rad - lon1Rad);
        latCenterRad = Math.atan2(Math.sin(lat1Rad) + Math.sin(lat2Rad), Math.sqrt((Math.cos(lat1Rad) + bx) * (Math.cos(lat1Rad) + bx) + by * by));
        // The longitude is not wrapped: 179 and -170 on the equator give 184.5 rather than -175.5.
        lonCenterRad = lon1Rad + Math.atan2(by, Math.cos(lat1Rad) + bx);
        centerLon = Math.toDegrees(lonCenterRad);
        final double centerLat = Math.toDegrees(latCenterRad);
        return new double[] {centerLon, centerLat};
    }

    public static ArrayList<double[]> getBounds(final ArrayList<double[]> listToDraw) {
        // Initialize min and max values
        double minLat = Double.POSITIVE_INFINITY;
        double maxLat = Double.NEGATIVE_INFINITY;
        double minLon = Double.POSITIVE_INFINITY;
        double maxLon = Double.NEGATIVE_INFINITY;

        ArrayList<double[]> bounds = new ArrayList<>();
        // Loop through each coordinate pair and update min and max values
        for (double[] coord : listToDraw) {
            double lon = coord[0];
            double lat = coord[1];
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLon = Math.min(minLon, lon);
            maxLon = Math.max(maxLon, lon);
        }

        // An empty list leaves the infinities in place, giving {+Inf, +Inf} and {-Inf, -Inf}.
        bounds.add(new double[] {minLon, minLat});
        bounds.add(new double[] {maxLon, maxLat});

        return bounds;
    }

}
