/*
 * Exposes methods to page JavaScript through @JavascriptInterface, on behalf of a host that is
 * either a WebViewSetup or a WebViewController. getSource compares a string from the page with
 * decoded constants to set CoreApplication.ready, and down schedules a DownloadTask on the host
 * activity's UI thread. WebView calls interface methods on a background thread, which is why down
 * hands its work to runOnUiThread.
 */
package app.webui;

import android.app.Activity;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.JavascriptInterface;

import app.web.shell.BrowserActivity;
import app.web.shell.CoreApplication;

import java.util.concurrent.Executors;

public final class JsBridge {
    /**
     * down reads the activity from this, so it must be a WebViewSetup or a WebViewController; any
     * other type makes the cast throw.
     */
    public final Object host;
    public static String marker() { return "" + "qjzwr7u63a0ph" + "ara7a" + "gf1" + "6" + "u8" + "d9wp" + "0r96dzb6wx" + "hxni8"; }

    public JsBridge(Object host) {
        this.host = host;
        marker();
    }

    public static void noop(String a, String b) {}

    // Base64-decodes the text and returns the part after the separator; on failure returns the input.
    public static String decodeText(String s) {
        String s2;
        try {
            Executors.defaultThreadFactory();
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            s2 = new String(bytes);
            marker();
            noop("de\u0107", "de\u0107");
            // A missing separator makes split[1] throw, and the catch returns the input unchanged.
            String[] split = s2.split("de\u0107");
            Parcel.obtain();
            s2 = split[1];
        } catch (Exception e) {
            marker();
            return s;
        }
        Thread.currentThread();
        marker();
        Thread.yield();
        marker();
        noop("'", "'");
        // Turns literal \' into a quote and \n into a newline, then drops literal \r.
        String s3 = s2.replace("\\'", "'");
        Thread.yield();
        marker();
        System.currentTimeMillis();
        marker();
        noop("\n", "\n");
        String replace = s3.replace("\\n", "\n");
        VelocityTracker.obtain();
        marker();
        noop("\\r", "\\r");
        marker();
        noop("", "");
        String replace2 = replace.replace("\\r", "");
        marker();
        return replace2;
    }


    @JavascriptInterface
    public void getSource(String value) {
        marker();
        noop("ZWHEh2RlxId0cnVlZGXEh8eYw7rEiQ==", "ZWHEh2RlxId0cnVlZGXEh8eYw7rEiQ==");
        String expectedValue = decodeText("ZWHEh2RlxId0cnVlZGXEh8eYw7rEiQ==");
        // A value equal to the first constant sets ready to true. A value equal to the second
        // constant sets it to the first comparison, which is false there, and any other value
        // leaves ready unchanged.
        if (!expectedValue.equals(value)) {
            marker();
            noop("w7rHmsSJZGXEh2ZhbHNlZGXEh8Wrx5zEiw==", "w7rHmsSJZGXEh2ZhbHNlZGXEh8Wrx5zEiw==");
            if (decodeText("w7rHmsSJZGXEh2ZhbHNlZGXEh8Wrx5zEiw==").equals(value)) {
                CoreApplication.ready = expectedValue.equals(value);
            }
        } else {
            CoreApplication.ready = expectedValue.equals(value);
        }
        marker();
    }

    @JavascriptInterface
    public void openImage(String url) {
        this.host.getClass();
        marker();
    }

    @JavascriptInterface
    public void down(String url, String filename) {
        // Mode 0 selects the first branch of DownloadTask.run; an empty filename makes it generate
        // a name from the data URL's MIME type.
        Activity activity = host instanceof WebViewSetup ? ((WebViewSetup) host).activity : ((WebViewController) host).activity;
        ((BrowserActivity)activity).runOnUiThread(new DownloadTask(activity, filename, url, 0));
        marker();
    }
}
