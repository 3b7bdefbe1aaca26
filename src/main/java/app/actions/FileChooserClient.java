/*
 * Bridges web page file-input requests to a FileChooserActivity. Both the legacy openFileChooser
 * entry and onShowFileChooser first store the page's callback on the host and then ask the host to
 * open its chooser, so the callback is in place before the chooser starts. The two callbacks go
 * into separate host fields: one takes a single Uri, the other an array of Uris. The static
 * decoding helper works on its own and shares no state with the client.
 */
package app.actions;

import android.net.Uri;
import android.os.Parcel;
import android.view.VelocityTracker;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.web.shell.FileChooserActivity;

import java.util.Calendar;
import java.util.Locale;

public final class FileChooserClient extends WebChromeClient {

    /**
     * The pending callbacks are kept in this activity's fields between the page's request and the
     * chooser's result.
     */
    public final FileChooserActivity host;

    public FileChooserClient(final FileChooserActivity host) {
        this.host = host;
        marker();
    }

    /** Does nothing with its arguments. */
    public static void noop(String first, String second) {}

    /** Returns a fixed tag; callers ignore the result. */
    public static String marker() {
        return "lo2k2twr4cy8corqflyqzjqykrjw7owon3uob3t7m";
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes it;
     * returns the input unchanged when that fails.
     */
    public static String decodeBase64Segment(String str) {
        try {
            Parcel.obtain();
            byte[] e_data = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
            VelocityTracker.obtain();
            marker();
            Runtime.getRuntime();
            // Splitting keeps parts[1], the text between the first and second separator. Input
            // without a separator throws at parts[1] and falls through to the catch, which returns
            // the original string.
            String[] parts = new String(e_data).split("\u00fce\u010f");
            Locale.getDefault();
            String segment = parts[1];
            marker();
            Thread.currentThread();
            marker();
            noop("'", "'");
            // Quote escapes are undone before newline escapes, and escaped carriage returns are
            // removed last. For example, a\'b\r\nc becomes a'b, a line break, then c.
            String result = segment.replace("\\'", "'");
            marker();
            noop("\\n", "\\n");
            marker();
            Calendar.getInstance();
            segment = result.replace("\\n", "\n");
            Calendar.getInstance();
            marker();
            noop("\\r", "\\r");
            marker();
            noop("", "");
            result = segment.replace("\\r", "");
            marker();
            return result;
        } catch (Exception e) {
            marker();
            return str;
        }
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        // This older entry point answers with a single Uri, so its callback is kept apart.
        host.singleFileCallback = filePathCallback;
        FileChooserActivity.openFileChooser(host);
        marker();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> callback,
                                     FileChooserParams fileChooserParams) {

        // A new request overwrites any earlier callback that was never answered.
        host.filePathCallback = callback;

        FileChooserActivity.openFileChooser(host);

        // Returning true tells the web view that the request is being handled, so the callback
        // stays pending instead of being cancelled at once.
        return true;
    }
}
