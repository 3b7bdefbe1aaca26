package app.actions;

import android.content.DialogInterface;

/**
 * Dialog button by mode: 2 cancel of the download confirmation, 4 deny of the geolocation prompt,
 * 5 dismiss of the "download finished" dialog, 7 OK after a successful activation: each closes
 * its dialog. 6 (code expired) and 8 (wrong code): the activation failed, so the app is left.
 */
public final class ButtonListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ButtonListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 6:
            case 8:
                dialog.dismiss();
                System.exit(0);
                return;
            default:
                dialog.dismiss();
        }
    }
}
