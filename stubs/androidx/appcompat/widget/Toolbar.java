// Stand-in for androidx.appcompat's Toolbar (minified member names as the app calls them).
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {

    /** The toolbar's menu view. */
    public ActionMenuView a;

    public Toolbar(Context context) {
        super(context);
    }
}
