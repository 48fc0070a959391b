/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public class CoordinateBounds {
    public final Point southwest, northeast;
    public CoordinateBounds(Point southwest, Point northeast) { this.southwest = southwest; this.northeast = northeast; }
}
