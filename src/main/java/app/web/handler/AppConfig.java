package app.web.handler;

/**
 * The shell's settings, as static fields with plain defaults.
 */
public final class AppConfig {

    public static String startUrl = "http://127.0.0.1:8080/";
    public static String updateUrl = "";
    public static boolean lightWeb = false;
    public static boolean pullRefreshEnabled = true;
    public static boolean deferStartPage = false;
    public static boolean loadingLocked = false;
    public static boolean longPressEnabled = true;
    public static boolean longPressDisabled = false;
    public static boolean fullscreenVideoDisabled = false;
    public static String orientationMode = "";
    public static boolean fullscreenEnabled = false;
    public static boolean showMenuOnVideo = false;
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    public static String statusBarColor = "#3F51B5";
}
