package color;

/** Per-thread scratch array for the XYZ colour of AppHelper.applyStatusBarColor. */
public final class ColorCache {

    public static final ThreadLocal<double[]> cache = new ThreadLocal<>();
}
