package app.web.handler;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

/** What a dialog.DialogBuilder builds its dialog from. */
public final class AlertParams {

    public final Context context;

    public CharSequence title;

    public CharSequence message;

    public CharSequence positiveText;

    public DialogInterface.OnClickListener positiveListener;

    public CharSequence negativeText;

    public DialogInterface.OnClickListener negativeListener;

    /** List items; with singleChoice the item at checkedItem is shown checked. */
    public ListAdapter adapter;

    /** Told the position of a clicked list item. */
    public DialogInterface.OnClickListener onClickListener;

    public int checkedItem;

    public boolean singleChoice;

    public AlertParams(Context context) {
        this.context = context;
    }
}
