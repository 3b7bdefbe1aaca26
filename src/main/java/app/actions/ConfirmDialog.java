/*
 * An AlertDialog whose title, message, two buttons and optional size sit in public fields. They
 * are copied onto the dialog only when show() runs, so a field changed later takes effect at the
 * next show(). showError is a separate short toast, not this dialog.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Two-button message dialog set up through its public fields; show() applies them.
 * (MessageDialog on the X5 path is this class.)
 */
public final class ConfirmDialog extends AlertDialog {
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public int width;
    public int height;
    public Activity activity;

    public ConfirmDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public ConfirmDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    public static void showError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void show() {
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, positiveText, positiveListener);
        setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
        // The size is applied after super.show(), once the window is up. A width of 0 keeps the
        // default size, and then height is ignored.
        super.show();
        if (width != 0) {
            getWindow().setLayout(width, height);
        }
    }
}
