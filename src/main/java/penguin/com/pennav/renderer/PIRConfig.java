package penguin.com.pennav.renderer;

/**
 * Tuning values shared by the renderer.
 */
public class PIRConfig {
    /**
     * Distance in metres from the previous puck position at or beyond which a new position jumps
     * at once instead of being animated.
     */
    public static float distancePuckAnimationThreshold = 10f;
}
