package prefs;

import android.content.Context;

/** The mode the preferences are opened with. */
public final class PrefKeys {

    public static int mode = Context.MODE_PRIVATE;
}
