/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

public class StyleObjectInfo {
    private final String id, type;
    public StyleObjectInfo(String id, String type) { this.id = id; this.type = type; }
    public String getId() { return id; }
    public String getType() { return type; }
}
