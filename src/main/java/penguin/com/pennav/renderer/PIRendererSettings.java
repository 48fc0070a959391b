package penguin.com.pennav.renderer;

/**
 * Settings the app sets before onCreate.
 */
public class PIRendererSettings {
    /**
     * Style loaded by onCreate; an empty uri fails to load and is reported through onMapError.
     */
    public static String styleUri = "";
}
