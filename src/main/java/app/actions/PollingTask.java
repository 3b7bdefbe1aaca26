package app.actions;

import android.os.Handler;
import android.view.View;

import app.web.shell.BrowserActivity;

/**
 * Every 2 s while the page lives, checks that its web view (mode 0 X5, 1 system) still takes
 * long presses, and makes it long-clickable again if not.
 */
public final class PollingTask implements Runnable {
    public final BrowserActivity activity;
    public final Handler handler;
    public final int mode;

    public PollingTask(BrowserActivity activity, Handler handler, int mode) {
        this.activity = activity;
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity.isDestroyed()) {
            return;
        }
        View view;
        switch (mode) {
            case 0:
                view = activity.scrollWebView;
                break;
            default:
                view = activity.touchWebView;
                break;
        }
        if (!view.isLongClickable()) {
            view.setLongClickable(true);
        }
        handler.postDelayed(this, 2000L);
    }
}
