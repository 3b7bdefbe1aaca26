/*
 * Handles a dialog button press by passing a stored URL and version text to
 * AppHelper.showInputDialog for the browser activity, and offers a static text decoder. decodeText
 * turns a Base64 payload into plain text by keeping the second piece between separators and
 * unescaping quote, newline and carriage-return sequences.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import app.web.shell.BrowserActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    /**
     * Set once at construction and read on every press, so different values need a new listener.
     */
    public final BrowserActivity context;
    public final String downloadUrl;
    public final String versionInfo;

    public DialogActionListener(BrowserActivity context, String downloadUrl, String versionInfo) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.versionInfo = versionInfo;

        dummyString();
    }

    public static String dummyString() {
        return "a18io541af6bpi8cznljdqtotmptoc5u";
    }

    /**
     * Returns the input unchanged on any failure, such as invalid Base64 or decoded text with no
     * separator, which makes splitted[1] throw; for decoded text A sep B sep C the kept piece is
     * B.
     */
    public static String decodeText(String encrypted) {
        String decrypted;
        try {
            System.nanoTime();
            byte[] decode = Base64.decode(encrypted, Base64.DEFAULT);
            TimeUnit.values();
            decrypted = new String(decode);

            dummyString();
            staticInitT("úúā", "úúā");
            String[] splitted = decrypted.split("úúā");
            Calendar.getInstance();

            decrypted = splitted[1];
        } catch (Exception e) {
            dummyString();
            return encrypted;
        }

        Calendar.getInstance();
        dummyString();
        SystemClock.uptimeMillis();
        dummyString();
        Collections.emptySet();
        // Unescaping runs only after a successful split; literal backslash-n becomes a newline and
        // literal backslash-r is removed.
        decrypted = decrypted.replace("\\'", "'");
        SystemClock.uptimeMillis();
        dummyString();
        dummyString();
        staticInitT("\n", "\n");
        decrypted = decrypted.replace("\\n", "\n");
        dummyString();
        staticInitT("\\r", "\\r");
        dummyString();
        staticInitT("", "");
        decrypted = decrypted.replace("\\r", "");
        VelocityTracker.obtain();
        dummyString();

        return decrypted;
    }

    public static void staticInitT(String a, String b) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and button index are ignored, so every button using this listener opens the
        // same input dialog.
        AppHelper.showInputDialog(context, downloadUrl, versionInfo);
        dummyString();
    }
}
