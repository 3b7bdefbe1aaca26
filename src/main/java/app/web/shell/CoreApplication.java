/*
 * Stores the application context in a static field when the app is created; the ready and paused
 * flags start out false.
 */
package app.web.shell;

import android.app.Application;
import android.content.Context;

public class CoreApplication extends Application {

    public static Context appContext;
    public static boolean ready;
    public static boolean paused;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
