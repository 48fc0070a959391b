/*
 * Holds the look of a PISquareDrawable. The fill colour, icon and corner radius are fixed when it
 * is built. The stroke colour, the stroke switch and the two placement flags can be changed
 * afterwards.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Look of a PISquareDrawable: a rounded square of the given colour around the icon.
 */
public class PISquareDrawableConfigration {
    private final int color;
    /**
     * May be null; PISquareDrawable then draws only the square, 16 by 16 pixels.
     */
    private final Bitmap icon;
    /**
     * Used as both corner radii of the rounded square.
     */
    private final float radius;
    /**
     * Drawn only while withStroke is true.
     */
    private int strokeColor = Color.WHITE;
    private boolean withStroke;
    /**
     * These two flags are not read when the badge bitmap is drawn.
     */
    private boolean allowOverlap;
    private boolean ignorePlacment;

    public PISquareDrawableConfigration(int color, Bitmap icon, float radius) {
        this.color = color;
        this.icon = icon;
        this.radius = radius;
    }

    public int getColor() {
        return color;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public boolean isWithStroke() {
        return withStroke;
    }

    public void setWithStroke(boolean withStroke) {
        this.withStroke = withStroke;
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    public void setAllowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
    }

    public boolean isIgnorePlacment() {
        return ignorePlacment;
    }

    public void setIgnorePlacment(boolean ignorePlacment) {
        this.ignorePlacment = ignorePlacment;
    }
}
