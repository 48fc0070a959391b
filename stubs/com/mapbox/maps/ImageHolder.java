/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

import android.graphics.Bitmap;

public class ImageHolder {
    public final Bitmap bitmap;
    private ImageHolder(Bitmap bitmap) { this.bitmap = bitmap; }
    public static ImageHolder from(Bitmap bitmap) { return new ImageHolder(bitmap); }
}
