package penguin.com.pennav.renderer.Util;

import android.util.Log;

public class PIRendererUtil {
    /**
     * Logs a caught exception's message under the renderer's tag.
     */
    public static void writeException(String message) {
        Log.e("PIRenderer", message);
    }
}
