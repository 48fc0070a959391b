/*
 * Single-method callback that receives a Bitmap once it is ready.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@FunctionalInterface
@Keep
public interface BitmapReadyListener {
    void onBitmapReady(Bitmap bitmap);
}
