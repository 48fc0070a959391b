package penguin.com.pennav.renderer.mapbox.enums;

/**
 * Feature property keys that route a tap to the matching PIMapViewEventDelegate call.
 */
public enum EventsTypes {
    CAMPUS("campus"),
    Parking("parking"),
    SHARED_LOCATION("sharedLocation"),
    MARKER("marker"),
    POI("poi"),
    VENUE("venue"),
    None("none");

    private String typeKey = "";

    EventsTypes(String s) {
        this.typeKey = s;
    }

    public String getTypeKey() {
        return typeKey;
    }
}
