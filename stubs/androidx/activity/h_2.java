// Stand-in for androidx.activity's minified accessor class (d runs ComponentActivity's super.onBackPressed()).
package androidx.activity;

import app.web.handler.HostActivity;

public final class h_2 {

    /** Runs the platform back handling of the activity. */
    public static void d(HostActivity activity) {
        activity.superOnBackPressed();
    }
}
