/*
 * Handles clicks on the download footer's buttons. Every mode ends by hiding the footer; mode 2
 * first asks ServiceProxy.holder to cancel each task on the shared running list by its id.
 */
package app.actions;

import android.view.View;

import app.net.HashHelper;
import app.task2.RequestBuilder;
import app.task2.ServiceProxy;
import app.task2.TaskLists;
import app.web.shell.BrowserActivity;

/** The download footer's buttons: mode 1 hides the footer, mode 2 stops the downloads and hides it. */
public final class ButtonClickListener implements View.OnClickListener {

    public final BrowserActivity activity;

    public final int mode;

    public ButtonClickListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 2) {
            HashHelper list = TaskLists.instance;
            // Locks the same monitor that the list's synchronized add, get and remove use, so no
            // task is added or removed while this loop walks it.
            synchronized (list) {
                for (Object request : list.tasks) {
                    ServiceProxy.holder.cancel(((RequestBuilder) request).getId());
                }
            }
        }
        activity.footerView.setVisibility(View.GONE);
    }
}
