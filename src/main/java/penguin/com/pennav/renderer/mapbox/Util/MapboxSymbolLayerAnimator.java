package penguin.com.pennav.renderer.mapbox.Util;

import android.animation.ValueAnimator;

import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;

/**
 * Grows a symbol layer's icons from half to full size; stops changing the layer once it is gone
 * from the style.
 */
public class MapboxSymbolLayerAnimator {
    private final SymbolLayer symbolLayer;
    private final String layerId;
    private final Style style;

    public MapboxSymbolLayerAnimator(SymbolLayer symbolLayer, String layerId, Style style) {
        this.symbolLayer = symbolLayer;
        this.layerId = layerId;
        this.style = style;
    }

    public void startAnimations() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1f).setDuration(500);
        animator.addUpdateListener(animation -> {
            if (style.styleLayerExists(layerId)) {
                symbolLayer.iconSize((double) (float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
