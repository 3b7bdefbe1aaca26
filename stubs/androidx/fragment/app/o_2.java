// Stand-in for androidx.fragment's FragmentManager (minified member names as the app calls them).
package androidx.fragment.app;

import java.util.ArrayList;

public class o_2 {

    /** Actions waiting to run. */
    public final ArrayList<Runnable> pending = new ArrayList<>();

    /** Runs the pending actions (allowStateLoss: saved state is not checked here); true if any ran. */
    public boolean e(boolean allowStateLoss) {
        boolean ran = false;
        while (!pending.isEmpty()) {
            pending.remove(0).run();
            ran = true;
        }
        return ran;
    }
}
