// Stand-in for androidx.core's ActivityRecreator (reflection handles that stop an activity during recreation).
package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class ActivityRestarter {

    /** ActivityThread.performStopActivity(IBinder, boolean, String), or null where it does not exist. */
    public static final Method stopWithReasonMethod = find(IBinder.class, boolean.class, String.class);

    /** ActivityThread.performStopActivity(IBinder, boolean), or null where it does not exist. */
    public static final Method stopMethod = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
