// Stand-in for androidx.appcompat's ActionMenuView (minified member names as the app calls them).
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.widget.MenuPresenter;

/** A toolbar's menu view. */
public class ActionMenuView extends LinearLayout {

    /** The presenter that shows this menu's overflow. */
    public MenuPresenter t;

    public ActionMenuView(Context context) {
        super(context);
    }
}
