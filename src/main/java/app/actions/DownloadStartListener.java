/*
 * Receives WebView download notifications for a BrowserActivity and hands each one to the shared
 * AppHelper holder as a SwitchTask with code 3, carrying only the download URL. The user agent,
 * content disposition, MIME type and content length are not passed on. The static decoding helper
 * stands on its own and shares no state with the listener.
 */
package app.actions;

import android.os.Parcel;
import android.os.SystemClock;

import app.web.shell.BrowserActivity;
import app.dialog.AppHelper;
import app.dispatch.SwitchTask;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public final class DownloadStartListener implements android.webkit.DownloadListener {

    /**
     * Passed along indirectly: the SwitchTask built in onDownloadStart receives this listener, so
     * the task can reach the page through it.
     */
    public final BrowserActivity page;

    public DownloadStartListener(final BrowserActivity page) {
        this.page = page;
        marker();
    }

    /** Does nothing with its arguments. */
    public static void noop(String first, String second) {}

    /** Returns a fixed tag; callers ignore the result. */
    public static String marker() {
        return "ob7g5h2merjl78jofv";
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes it;
     * returns the input unchanged when that fails.
     */
    public static String decodeBase64Segment(String str) {
        try {
            SystemClock.uptimeMillis();
            byte[] e_data = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
            marker();
            // Only the text after the first separator is kept. A second separator cuts the text
            // off there, and with no separator parts[1] throws, which the catch turns into
            // returning the input.
            String[] parts = new String(e_data).split("dc\u010d");
            SystemClock.uptimeMillis();
            String segment = parts[1];
            SystemClock.uptimeMillis();
            marker();
            Collections.emptySet();
            marker();
            noop("'", "'");
            // Unescaping runs in a fixed order: quote escapes first, then escaped newlines become
            // real line breaks, then escaped carriage returns are dropped. For example, it\'s\nok
            // becomes it's, a line break, then ok.
            String result = segment.replace("\\'", "'");
            Thread.yield();
            marker();
            noop("\\n", "\\n");
            marker();
            Calendar.getInstance();
            segment = result.replace("\\n", "\n");
            Parcel.obtain();
            marker();
            SystemClock.elapsedRealtime();
            marker();
            noop("", "");
            result = segment.replace("\\r", "");
            Locale.getDefault();
            marker();
            return result;
        } catch (Exception e) {
            marker();
            return str;
        }
    }

    @Override
    public final void onDownloadStart(String url,
                                String userAgent,
                                String contentDisposition,
                                String mimetype,
                                long contentLength) {
        // The URL is the only download detail handed on; the other arguments are discarded at this
        // point.
        AppHelper.getSharedHolder().runTask(new SwitchTask(this, 3, url));
        marker();
    }}
