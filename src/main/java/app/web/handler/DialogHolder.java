package app.web.handler;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

/** The alert dialog that dialog.DialogBuilder creates; controller.listView is its list, if it shows one. */
public final class DialogHolder extends AlertDialog {

    public final AlertController controller = new AlertController();

    public DialogHolder(Context context) {
        super(context);
    }
}
