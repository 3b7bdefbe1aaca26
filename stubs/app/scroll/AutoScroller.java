// Stand-in for androidx.core's ListViewAutoScrollHelper (scrolls a list while a touch rests at its edge).
package app.scroll;

import android.view.View;
import android.widget.ListView;

/** Edge auto scroller; its per-frame step is TaskRunnable kind 1. */
public class AutoScroller {

    public final ScrollState scroller = new ScrollState();

    /** The view whose touch is taken over. */
    public View target;

    /** The list that is scrolled. */
    public ListView listView;

    public boolean animating;

    public boolean needsReset;

    /** Whether the target still has to be sent ACTION_CANCEL. */
    public boolean needsCancel;

    /** Whether the list can still scroll in the direction of the target velocity. */
    public boolean shouldAnimate() {
        return scroller.velocity != 0 && listView.canScrollList((int) Math.signum(scroller.velocity));
    }
}
