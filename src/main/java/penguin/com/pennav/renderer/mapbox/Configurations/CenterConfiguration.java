/*
 * Holds one camera request as plain fields with chaining setters, so a call reads
 * setCenter(...).setZoom(17).setDuration(0). Nothing is validated, and each getter returns the
 * stored value or reference as is.
 */
package penguin.com.pennav.renderer.mapbox.Configurations;

import android.graphics.Rect;

import penguin.com.pennav.renderer.mapbox.Interface.AnimationCompleteListener;

/**
 * Camera that setCamera(CenterConfiguration, ...) applies and the puck keeps re-centring with; centre is longitude, latitude.
 */
public class CenterConfiguration {
    /**
     * Starts as an empty Rect with all four sides 0. getInsets hands out this same instance, so
     * editing the returned Rect changes the configuration.
     */
    private Rect insets = new Rect();
    /**
     * Used as 16 when setZoom is never called.
     */
    private double zoom = 16;
    /**
     * Bearing and pitch both default to 0.
     */
    private double bearing;
    private double pitch;
    /**
     * Defaults to 1000; the example passes 0.
     */
    private int duration = 1000;
    private AnimationCompleteListener animationCompleteListener;
    private boolean withKeepFocusing;
    /**
     * Null until setCenter is called. The caller's array is stored, not copied, so later writes to
     * it show here.
     */
    private double[] center;

    public Rect getInsets() {
        return insets;
    }

    public CenterConfiguration setInsets(Rect insets) {
        this.insets = insets;
        return this;
    }

    public double getZoom() {
        return zoom;
    }

    public CenterConfiguration setZoom(double zoom) {
        this.zoom = zoom;
        return this;
    }

    public double getBearing() {
        return bearing;
    }

    public CenterConfiguration setBearing(double bearing) {
        this.bearing = bearing;
        return this;
    }

    public double getPitch() {
        return pitch;
    }

    public CenterConfiguration setPitch(double pitch) {
        this.pitch = pitch;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public CenterConfiguration setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public AnimationCompleteListener getAnimationCompleteListener() {
        return animationCompleteListener;
    }

    public CenterConfiguration setAnimationCompleteListener(AnimationCompleteListener animationCompleteListener) {
        this.animationCompleteListener = animationCompleteListener;
        return this;
    }

    public boolean isWithKeepFocusing() {
        return withKeepFocusing;
    }

    public CenterConfiguration setWithKeepFocusing(boolean withKeepFocusing) {
        this.withKeepFocusing = withKeepFocusing;
        return this;
    }

    public double[] getCenter() {
        return center;
    }

    public CenterConfiguration setCenter(double[] center) {
        this.center = center;
        return this;
    }
}
