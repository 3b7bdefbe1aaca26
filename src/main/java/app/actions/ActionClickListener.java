package app.actions;

import android.content.DialogInterface;

import app.web.shell.BrowserActivity;

/** Dialog button on the activity by mode: 4 cancel of the activation-code dialog, which leaves the app. */
public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public ActionClickListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 4:
                dialog.dismiss();
                activity.finish();
                return;
        }
    }
}
