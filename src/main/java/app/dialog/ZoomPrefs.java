package app.dialog;

import android.content.SharedPreferences;

/** Stored text zoom of the system web view. */
public final class ZoomPrefs {
    public static int textZoom = 100;
    public static SharedPreferences prefs;
}
