/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.scalebar;

public class ScaleBarPlugin {
    public int position;
    public void setPosition(int position) { this.position = position; }
}
