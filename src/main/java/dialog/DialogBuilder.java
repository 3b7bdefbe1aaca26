/*
 * Builds a DialogHolder from the AlertParams that callers fill in through the public params field
 * before they call create. Title, message and both buttons are always set, even when null. A list
 * is added only when an adapter is present, and each item click is passed to
 * params.onClickListener along with the dialog and the item position.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;

import app.web.handler.AlertParams;
import app.web.handler.DialogHolder;

/** Builds an alert dialog from the params that its caller fills in. */
public final class DialogBuilder {

    public final AlertParams params;

    public DialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    /** A dialog with the title, message, buttons and list of the params. */
    public DialogHolder create() {
        DialogHolder dialog = new DialogHolder(params.context);
        dialog.setTitle(params.title);
        dialog.setMessage(params.message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        if (params.adapter != null) {
            AlertController.RecycleListView listView = new AlertController.RecycleListView(params.context);
            listView.setAdapter(params.adapter);
            if (params.singleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // checkedItem applies only in single-choice mode, and its default of 0 checks the
                // first item.
                listView.setItemChecked(params.checkedItem, true);
            }
            DialogInterface.OnClickListener onClickListener = params.onClickListener;
            // The listener is read once, when create runs, and a click calls it directly, so it
            // must be set whenever an adapter is given; later changes to params do not reach this
            // dialog.
            listView.setOnItemClickListener((parent, view, position, id) -> onClickListener.onClick(dialog, position));
            // The list is also stored on the controller so that code holding the dialog can reach
            // it.
            dialog.controller.listView = listView;
            dialog.setView(listView);
        }
        return dialog;
    }
}
