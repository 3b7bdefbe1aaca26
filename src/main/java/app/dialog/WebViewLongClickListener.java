/*
 * Handles long presses on a TouchWebView built on the platform WebView: once storage permission
 * and an image hit are confirmed, it requests the app permissions and shows a four-option chooser.
 * DialogClickListener, built with this listener, mode 3 and the hit-test result, handles the
 * selected item. It also holds a static decoder that splits on its own separator.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;

import app.web.handler.AppConfig;
import app.webui.DialogClickListener;
import app.web.shell.BrowserActivity;
import app.browser.core.widget.TouchWebView;

public final class WebViewLongClickListener implements View.OnLongClickListener{
    public final Activity activity;
    public final TouchWebView webView;

    public WebViewLongClickListener(Activity activity, TouchWebView webView){
        this.activity = activity;
        this.webView = webView;
        retrieveCode();
    }

    /**
     * Returns a fixed string; the callers ignore the value.
     */
    public static String retrieveCode() {
        return "bmck2enlggfzx6nszfn3tjwed2n43czdz";
    }

    @Override
    public final boolean onLongClick(View v) {
        Activity activity = this.activity;
        // The activity must be a BrowserActivity or the cast throws. A false permission check lets
        // the press pass through unconsumed.
        if (((BrowserActivity) activity).checkStoragePermission()) {
            WebView.HitTestResult result = webView.getHitTestResult();
            int resultType = result.getType();
            if (resultType == WebView.HitTestResult.IMAGE_TYPE || resultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                if (AppConfig.longPressEnabled) {
                    AppHelper.requestAppPermissions(activity);
                    String[] dialogOptions = new String[]{activity.getString(2131492931), activity.getString(2131492935), activity.getString(2131492934), activity.getString(2131492909)};
                    // Mode 3 and the hit result tell the shared DialogClickListener which host and
                    // image it is acting on.
                    DialogInterface.OnClickListener listener = new DialogClickListener(this, 3, result);
                    AlertDialog dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(dialogOptions, 0, listener).create();
                    dialog.setCancelable(true);
                    dialog.setTitle(activity.getString(2131492933));
                    dialog.show();
                }
                // Returning true for any image hit, even when long-press handling is disabled,
                // stops the default long-press handling.
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void logPair(String first, String second) {
    }

    // Decodes Base64, takes the second segment after splitting and unescapes it; returns the input on failure.
    public static String decodeString(String encodedString) {
        String chainline;
        try {
            byte[] mbts = Base64.decode(encodedString, Base64.DEFAULT);
            String ssq = new String(mbts);
            retrieveCode();
            Runtime.getRuntime();
            // Keeps segment 1 after splitting on this class's separator; decoding or indexing
            // failures return the input unchanged.
            String[] temp = ssq.split("a\ue7c8\u0113");
            VelocityTracker.obtain();
            chainline = temp[1];
        } catch (Exception ex) {
            retrieveCode();
            return encodedString;
        }
        retrieveCode();
        logPair("\\'", "\\'");
        retrieveCode();
        logPair("'", "'");
        // Unescapes backslash-quote, turns backslash-n into a newline and drops backslash-r, in
        // that order, so "a" backslash-n "b" becomes two lines.
        chainline = chainline.replace("\\'", "'");
        retrieveCode();
        Parcel.obtain();
        retrieveCode();
        logPair("\n", "\n");
        chainline = chainline.replace("\\n", "\n");
        Looper.getMainLooper();
        retrieveCode();
        logPair("\\r", "\\r");
        retrieveCode();
        chainline = chainline.replace("\\r", "");
        Looper.getMainLooper();
        retrieveCode();
        return chainline;
    }
}
