/*
 * Callback run when an animation ends; finished tells whether it ran to its end.
 */
package penguin.com.pennav.renderer.mapbox.Interface;

public interface AnimationCompleteListener {
    void onAnimationComplete(boolean finished);
}
