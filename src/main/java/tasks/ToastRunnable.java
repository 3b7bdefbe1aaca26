package tasks;

import android.app.Activity;
import android.widget.Toast;

/** Shows a message as a toast; run on the UI thread. The int is the toast duration. */
public final class ToastRunnable implements Runnable {

    public final Activity activity;

    public final String message;

    public final int duration;

    public ToastRunnable(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, duration).show();
    }
}
