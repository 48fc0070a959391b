/*
 * Draws a badge as a bitmap the size of the icon plus 8 pixels on every side. It fills a rounded
 * square, adds an optional stroke and draws the icon on top at its own size.
 */
package penguin.com.pennav.renderer.mapbox.PinMarker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import penguin.com.pennav.renderer.mapbox.Models.PISquareDrawableConfigration;

/**
 * Route node badge: the icon centred on a rounded square, stroked when the configuration asks.
 */
public class PISquareDrawable {
    private static final int PADDING = 8;
    private final PISquareDrawableConfigration configuration;

    public PISquareDrawable(PISquareDrawableConfigration configuration) {
        this.configuration = configuration;
    }

    public Bitmap toBitmap() {
        Bitmap icon = configuration.getIcon();
        // A 32×32 icon gives 48×48; with no icon the bitmap is 16×16.
        int width = (icon == null ? 0 : icon.getWidth()) + 2 * PADDING;
        int height = (icon == null ? 0 : icon.getHeight()) + 2 * PADDING;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The square is inset by 2 pixels, so the 3-pixel stroke, which reaches 1.5 pixels past
        // the edge, stays inside the bitmap.
        RectF square = new RectF(2, 2, width - 2, height - 2);
        paint.setColor(configuration.getColor());
        canvas.drawRoundRect(square, configuration.getRadius(), configuration.getRadius(), paint);
        if (configuration.isWithStroke()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(configuration.getStrokeColor());
            // The stroke is drawn over the edge of the fill, with the same rectangle and radii.
            canvas.drawRoundRect(square, configuration.getRadius(), configuration.getRadius(), paint);
        }
        if (icon != null) {
            // The icon is drawn last so that it sits above the fill and stroke, and it is not
            // scaled.
            canvas.drawBitmap(icon, PADDING, PADDING, null);
        }
        return bitmap;
    }
}
