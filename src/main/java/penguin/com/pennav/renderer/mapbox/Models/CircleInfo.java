package penguin.com.pennav.renderer.mapbox.Models;

/**
 * One ring of a nested-circle destination icon; its id names both its layer and its source.
 */
public class CircleInfo {
    private final String id;
    private final int color;
    private final double maxRadius;

    public CircleInfo(String id, int color, double maxRadius) {
        this.id = id;
        this.color = color;
        this.maxRadius = maxRadius;
    }

    public String getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    public double getMaxRadius() {
        return maxRadius;
    }
}
