package penguin.com.pennav.renderer.mapbox.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class PIRenderUtil {
    /**
     * Returns a copy of the base bitmap with the overlay drawn over its centre.
     */
    public static Bitmap overlay(Bitmap base, Bitmap overlay) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(overlay, (base.getWidth() - overlay.getWidth()) / 2f, (base.getHeight() - overlay.getHeight()) / 2f, null);
        return result;
    }
}
