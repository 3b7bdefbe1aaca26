package app.status;

import android.util.Log;

/** Download status helpers: which statuses end a task, and the warning log. */
public final class CompletionAdapter {

    /** Completed (-3), paused (-2) and error (-1) end a task. */
    public static boolean isTerminal(int status) {
        return status < 0;
    }

    public static void report(Object source, String format, Object... args) {
        Log.w(source.getClass().getSimpleName(), String.format(format, args));
    }
}
