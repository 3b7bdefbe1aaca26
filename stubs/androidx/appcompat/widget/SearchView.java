// Stand-in for androidx.appcompat's SearchView (minified member names as the app calls them).
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A query field with close, go and voice buttons. */
public class SearchView extends LinearLayout {

    /** The query field. */
    public final EditText p;

    /** The go (submit) button. */
    public final View u;

    /** The voice search button. */
    public final View w;

    /** The close (clear) button. */
    public final View closeButton;

    /** The area that holds the go and voice buttons. */
    public final LinearLayout submitArea;

    /** The user's current query. */
    public CharSequence V;

    /** Whether voice search is offered. */
    public boolean U;

    /** Whether the view is collapsed to its icon. */
    public boolean N;

    /** Told when the query field gains or loses focus. */
    public View.OnFocusChangeListener K;

    public SearchView(Context context) {
        super(context);
        p = new EditText(context);
        closeButton = new ImageView(context);
        u = new ImageView(context);
        w = new ImageView(context);
        submitArea = new LinearLayout(context);
        addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(closeButton);
        submitArea.addView(u);
        submitArea.addView(w);
        addView(submitArea);
    }

    /** Shows the go button while the focused field has text (or when voice search cannot stand in for it). */
    public void w(boolean hasText) {
        u.setVisibility(!N && p.hasFocus() && (hasText || !U) ? VISIBLE : GONE);
    }

    /** Shows the close button while the field has text. */
    public void s() {
        closeButton.setVisibility(TextUtils.isEmpty(p.getText()) ? GONE : VISIBLE);
    }

    /** Shows the submit area while its go or voice button is shown. */
    public void v() {
        submitArea.setVisibility(!N && (u.getVisibility() == VISIBLE || w.getVisibility() == VISIBLE) ? VISIBLE : GONE);
    }
}
