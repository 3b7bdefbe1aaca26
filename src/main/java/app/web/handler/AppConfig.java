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

    /** Logs a download engine warning; the message is a format for the arguments. */
    public static void warn(Object source, String format, Object... args) {
        android.util.Log.w(source.getClass().getSimpleName(), String.format(format, args));
    }

    /**
     * Whether the download's target file is there already. If so (and not forced to download
     * again), with flowDirectly the task gets its completion message at once.
     */
    public static boolean checkDownloaded(int id, String path, boolean forceReDownload, boolean flowDirectly) {
        if (path == null || forceReDownload || !new java.io.File(path).exists()) {
            return false;
        }
        if (flowDirectly) {
            app.task2.RequestBuilder request = app.task2.TaskLists.instance.get(id);
            app.jobs.Job done = new app.jobs.Job(-3, id);
            done.loaded = new java.io.File(path).length();
            done.total = done.loaded;
            request.dispatcher.enqueue(new app.jobs.ResultJob(done));
        }
        return true;
    }

    /** Writes the base64 data to the file at path. */
    public static void download(String base64, String path) throws java.io.IOException {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            out.write(android.util.Base64.decode(base64, android.util.Base64.DEFAULT));
        }
    }
}
