/*
 * Pairs a browser page with a HashHelper so the pair can serve as a value key. Two keys are equal
 * when they point to the same page object and their configs are equal. The hash adds the page's
 * hash to the hash of the config's value. It also carries a static Base64 text helper that splits
 * on its own marker and then unescapes the segment after it.
 */
package app.dispatch;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;

import app.web.shell.BrowserActivity;

import java.util.Locale;
import java.util.concurrent.Executors;

public final class PageKey {

    public final BrowserActivity page;
    public final HashHelper config;

    /**
     * Keeps both references as given, so equals and hashCode later dereference them without null
     * checks.
     */
    public PageKey(BrowserActivity page, HashHelper config) {
        this.page = page;
        this.config = config;
        neutralToken();
    }

    public static String neutralToken() {
        return "oq51upg3cqpl0de3n4m5t9kgm9jcgc3frc";
    }

    public static void noopLog(String first, String second) {
    }

    /**
     * Decodes a Base64 string, takes the part after the marker and restores escaped quotes and
     * line breaks; returns the input unchanged if it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        try {
            Executors.defaultThreadFactory();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Parcel.obtain();
            String decoded = new String(bytes);
            neutralToken();
            noopLog("f\u01dc\u010f", "f\u01dc\u010f");
            // split drops trailing empty strings, so a marker at the very end with nothing after
            // it also yields one element, and parts[1] throws into the catch.
            String[] parts = decoded.split("f\u01dc\u010f");
            Resources.getSystem();
            encoded = parts[1];
        } catch (Exception ignored) {
            neutralToken();
            return encoded;
        }
        neutralToken();
        Thread.currentThread();
        neutralToken();
        noopLog("'", "'");
        // Quotes are restored first, then \n becomes a real newline, and finally any \r sequence
        // is removed.
        String unescapedQuotes = encoded.replace("\\'", "'");
        Executors.defaultThreadFactory();
        neutralToken();
        noopLog("\\n", "\\n");
        neutralToken();
        SystemClock.uptimeMillis();
        String unescapedNewlines = unescapedQuotes.replace("\\n", "\n");
        Locale.getDefault();
        neutralToken();
        neutralToken();
        noopLog("", "");
        String result = unescapedNewlines.replace("\\r", "");
        System.nanoTime();
        neutralToken();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(obj instanceof PageKey)) {
            return false;
        }
        PageKey other = (PageKey) obj;
        // The page is compared by identity, while the config is compared with its own equals.
        // hashCode stays consistent only if equal configs also have equal value hashes.
        if (this.page == other.page && this.config.equals(other.config)) {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // The two hashes are summed, and an int overflow simply wraps. A null page, config or
        // config.value throws NullPointerException.
        return this.page.hashCode() + this.config.value.hashCode();
    }
}
