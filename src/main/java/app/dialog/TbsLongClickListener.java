/*
 * Handles long presses on a ScrollWebView inside BrowserActivity: when storage permission holds
 * and the press hits an image, it requests the app permissions and opens a four-item single-choice
 * dialog. WebViewHost receives this listener and the hit-test result to act on the choice. It also
 * carries a static decoder of the same shape as AppHelper.decodeString, using its own separator.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.web.handler.AppConfig;
import app.web.shell.BrowserActivity;
import app.browser.core.widget.ScrollWebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

public final class TbsLongClickListener implements View.OnLongClickListener {
    public final ScrollWebView webView;
    public final Activity activity;

    public TbsLongClickListener(Activity activity, ScrollWebView webView) {
        this.activity = activity;
        this.webView = webView;
        resdef();
    }

    /**
     * Returns a fixed string; the constructor and decodeString call it and discard the result.
     */
    public static String resdef() {
        return "r3lipybxe7xmo4ihabh2";
    }

    @Override
    public final boolean onLongClick(View view) {
        Activity activity = this.activity;
        // Casts the activity to BrowserActivity, so any other Activity type throws
        // ClassCastException here. Without storage permission the press is not consumed.
        if (((BrowserActivity) activity).checkStoragePermission()) {
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            int type = hitTestResult.getType();
            // Only plain images and images inside links qualify; any other hit type falls through
            // and returns false.
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                if (AppConfig.longPressEnabled) {
                    AppHelper.requestAppPermissions(activity);
                    // Four resource strings form the options, and the first one is preselected by
                    // the 0 passed to setSingleChoiceItems.
                    String[] items = new String[]{activity.getString(2131492931), activity.getString(2131492935), activity.getString(2131492934), activity.getString(2131492909)};
                    DialogInterface.OnClickListener dialogClickListener = new WebViewHost(this, hitTestResult);
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setSingleChoiceItems(items, 0, dialogClickListener)
                            .create();

                    alertDialog.setCancelable(true);
                    alertDialog.setTitle(activity.getString(2131492933));
                    alertDialog.show();
                }

                // An image hit consumes the press even when long-press handling is turned off, so
                // no default long-press behaviour runs.
                return true;
            }
        }

        return false;
    }

    // Decodes Base64, takes the second segment after splitting and unescapes it; returns the input on failure.
    public static String decodeString(String encodedString) {
        String chainline;
        try {
            Calendar.getInstance();
            byte[] mbts = Base64.decode(encodedString, Base64.DEFAULT);
            System.nanoTime();
            String ssq = new String(mbts);
            resdef();
            Parcel.obtain();
            // Splits on a fixed multi-character separator and keeps segment 1; a missing segment
            // throws and returns the input.
            String[] temp = ssq.split("\u01d8\u01d8\u0113");
            Executors.defaultThreadFactory();
            chainline = temp[1];


        } catch (Exception e) {
            resdef();

            return encodedString;
        }
        ViewConfiguration.getLongPressTimeout();
        resdef();
        logPair("\\'", "\\'");
        resdef();
        Collections.emptySet();
        // Escapes are undone in order: backslash-quote, then backslash-n to newline, then
        // backslash-r removed. For example backslash-r followed by backslash-n first becomes
        // backslash-r plus a newline, and then just the newline.
        chainline = chainline.replace("\\'", "'");
        resdef();
        logPair("\\n", "\\n");
        resdef();
        Thread.currentThread();
        chainline = chainline.replace("\\n", "\n");
        resdef();
        logPair("\\r", "\\r");
        resdef();
        Looper.getMainLooper();
        chainline = chainline.replace("\\r", "");
        Collections.emptySet();
        resdef();
        return chainline;
    }



    public static void logPair(String first, String second) {
    }
}
