// Stand-in for androidx's ComponentActivity (the activity base whose back-press runnable is TaskRunnable kind 3).
package app.web.handler;

import android.app.Activity;

public class HostActivity extends Activity {

    /** Activity.onBackPressed(), reached past any override (through androidx.activity.h_2.d). */
    public void superOnBackPressed() {
        super.onBackPressed();
    }
}
