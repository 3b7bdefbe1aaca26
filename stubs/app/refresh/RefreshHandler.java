// Stand-in for cube-ptr's PtrHandler (checkCanDoRefresh / onRefreshBegin, under the names the app overrides).
package app.refresh;

import android.view.View;

import app.task.FrameView;

/** Decides whether a pull may start a refresh and performs it. */
public abstract class RefreshHandler {

    /** Whether a pull on the layout may start a refresh now (content is the layout's child). */
    public abstract boolean canRefresh(View content);

    /** Starts the refresh; the layout stays open until its refresh is completed. */
    public abstract void performRefresh(FrameView frame);
}
