/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.plugin.compass;

import com.mapbox.maps.ImageHolder;

import java.util.ArrayList;
import java.util.List;

public class CompassPlugin {
    public ImageHolder image;
    public int position;
    public float marginTop, marginRight;
    public final List<OnCompassClickListener> clickListeners = new ArrayList<>();

    public void setImage(ImageHolder image) { this.image = image; }
    public void setPosition(int position) { this.position = position; }
    public void setMarginTop(float marginTop) { this.marginTop = marginTop; }
    public void setMarginRight(float marginRight) { this.marginRight = marginRight; }
    public void addCompassClickListener(OnCompassClickListener listener) { clickListeners.add(listener); }
}
