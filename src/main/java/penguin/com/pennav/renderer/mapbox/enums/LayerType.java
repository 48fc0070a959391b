/*
 * Enumerates map layer kinds, each paired with a string key that getTypeKey returns; every key is
 * its constant's name with the first letter lowercased, such as CampusPolygon giving
 * "campusPolygon".
 */
package penguin.com.pennav.renderer.mapbox.enums;

public enum LayerType {
    Overlay("overlay"),
    CampusPolygon("campusPolygon"),
    VenuePolygon("venuePolygon"),
    Floor("floor"),
    PoiPolygon("poiPolygon"),
    Model("model"),
    LineCasing("lineCasing"),
    Line("line"),
    ProgressLineCasing("progressLineCasing"),
    WalkedPathStartPoint("walkedPathStartPoint"),
    ProgressLine("progressLine"),
    Arrow("arrow"),
    Node("node"),
    LiveObject("liveObject"),
    Poi("poi"),
    HighPriorityPlace("highPriorityPlace"),
    Landmark("landmark"),
    Venue("venue"),
    Campus("campus"),
    PathNode("pathNode"),
    HigherPriorityPlace("higherPriorityPlace"),
    LocationIndicator("locationIndicator");

    /**
     * The empty initial value never survives, since the constructor assigns the key for each
     * constant.
     */
    private String typeKey = "";

    LayerType(String s) {
        this.typeKey = s;
    }

    public String getTypeKey() {
        return typeKey;
    }
}
