package penguin.com.pennav.renderer.mapbox.Bluedot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

/**
 * Heading cone for the location indicator: a triangle pointing up, fading from the colour at its
 * tip to transparent at its base.
 */
public class TriangleDrawable {
    private int gradientColor = Color.BLUE;

    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
    }

    public Bitmap toBitmap(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, size, gradientColor, gradientColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
        Path triangle = new Path();
        triangle.moveTo(size / 2f, 0);
        triangle.lineTo(size, size);
        triangle.lineTo(0, size);
        triangle.close();
        canvas.drawPath(triangle, paint);
        return bitmap;
    }
}
