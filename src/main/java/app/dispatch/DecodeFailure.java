/*
 * Holds the cause, payload and browser page for a failure, and offers a static helper that turns
 * Base64 text into a plain string. The helper decodes the bytes and keeps the segment after a
 * fixed marker. It then restores escaped quotes and newlines and drops escaped carriage returns.
 */
package app.dispatch;

import android.util.Base64;
import android.view.VelocityTracker;

import app.web.shell.BrowserActivity;

import java.util.Collections;

public final class DecodeFailure {

    public final Throwable cause;
    public final Object payload;
    public final BrowserActivity page;

    /**
     * Stores the three references as given; none of them is checked for null.
     */
    public DecodeFailure(Throwable cause, Object payload, BrowserActivity page) {
        this.cause = cause;
        this.payload = payload;
        this.page = page;
        neutralToken();
    }

    public static String neutralToken() {
        return "um09n0qxwup8acpwr58l9";
    }

    public static void noopTrace(String first, String second) {
    }

    /**
     * Decodes a Base64 string, takes the part after the marker and restores escaped quotes and
     * line breaks; returns the input unchanged if it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Thread.currentThread();
            String decoded = new String(bytes);
            neutralToken();
            noopTrace("\u01d8\u01d8\u010f", "\u01d8\u01d8\u010f");
            // Index 1 is the text between the first and second marker. If the marker is absent,
            // the array has one element and the index throws, so the catch below hands back the
            // original input; a bad Base64 string ends the same way.
            String segment = decoded.split("\u01d8\u01d8\u010f")[1];
            encoded = segment;
        } catch (Exception ignored) {
            neutralToken();
            return encoded;
        }
        VelocityTracker.obtain();
        neutralToken();
        noopTrace("\\'", "\\'");
        neutralToken();
        noopTrace("'", "'");
        // The order of the replacements matters. For example, it\'s\r\n becomes it's\r\n, then
        // it's\r plus a real newline, then it's plus a newline.
        String unescapedQuotes = encoded.replace("\\'", "'");
        neutralToken();
        Collections.emptySet();
        neutralToken();
        Runtime.getRuntime();
        String unescapedNewlines = unescapedQuotes.replace("\\n", "\n");
        neutralToken();
        Collections.emptyList();
        neutralToken();
        Thread.yield();
        String result = unescapedNewlines.replace("\\r", "");
        neutralToken();
        return result;
    }
}
