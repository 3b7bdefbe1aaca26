package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handler of a dialog that must be answered by its buttons (0 the update dialog, 1 the
 * activation-code dialog): holds the back key. (KeyCancelListener is this class.)
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;

    public DialogKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
