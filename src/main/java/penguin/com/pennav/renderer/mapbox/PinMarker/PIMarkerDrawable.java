/*
 * Draws an oval filling a bitmap of the given size, with the icon scaled into a centred square.
 */
package penguin.com.pennav.renderer.mapbox.PinMarker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Selected-marker badge of the given size: an oval in the colour with the icon in its middle.
 */
public class PIMarkerDrawable {
    private final Bitmap icon;
    private final String color;
    private final int width;
    private final int height;

    public PIMarkerDrawable(Bitmap icon, String color, int width, int height) {
        this.icon = icon;
        this.color = color;
        this.width = width;
        this.height = height;
    }

    public Bitmap toBitmap() {
        // Width and height must be positive for Bitmap.createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(color));
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        // The square is 60% of the shorter side; at 50×40 it is 24 pixels, placed 13 from the left
        // and 8 from the top.
        int side = Math.round(Math.min(width, height) * 0.6f);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        // The icon is stretched to the square, so its aspect ratio is not kept.
        canvas.drawBitmap(icon, null, new Rect(left, top, left + side, top + side), null);
        return bitmap;
    }
}
