// Stand-in for androidx.appcompat's DropDownListView (the list of a drop-down popup).
package app.widget;

import android.content.Context;
import android.widget.ListView;

public class DropDownListView extends ListView {

    /** The posted "resolve hover" step (TaskRunnable kind 12); the drawable state waits while it is pending. */
    public Runnable pendingHover;

    public DropDownListView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        if (pendingHover == null) {
            super.drawableStateChanged();
        }
    }
}
