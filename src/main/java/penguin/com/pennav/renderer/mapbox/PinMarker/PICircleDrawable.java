/*
 * Draws the icon inside a filled circle on a square bitmap whose side is twice the radius.
 */
package penguin.com.pennav.renderer.mapbox.PinMarker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A filled circle of the given radius with the icon fitted inside it.
 */
public class PICircleDrawable {
    private final Bitmap icon;
    private final String color;
    private final float radius;

    public PICircleDrawable(Bitmap icon, String color, float radius) {
        this.icon = icon;
        this.color = color;
        this.radius = radius;
    }

    public Bitmap toBitmap() {
        // A radius of 20 gives 40 pixels; a radius of 0.2 rounds to 0 and is raised to 1, because
        // a bitmap needs a positive size.
        int size = Math.max(Math.round(2 * radius), 1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Color.parseColor throws on a string it cannot read.
        paint.setColor(Color.parseColor(color));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Each side is inset by a fifth; at 40 pixels the icon is stretched into a 24-pixel square
        // whose corners lie about 17 pixels from the centre, inside the circle.
        int inset = Math.round(size * 0.2f);
        canvas.drawBitmap(icon, null, new Rect(inset, inset, size - inset, size - inset), null);
        return bitmap;
    }
}
