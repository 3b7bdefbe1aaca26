/*
 * Hides a BrowserActivity's loading overlay when a view is clicked, then notifies the page through
 * onLoadingHidden. A global lock flag in AppConfig normally blocks the hide, and the force flag
 * given at construction overrides that lock. The static decoding helper is independent of the
 * click handling.
 */
package app.actions;

import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.web.shell.BrowserActivity;
import app.web.handler.AppConfig;

import java.util.Collections;

public final class HideOnClickListener implements View.OnClickListener {

    public final int mode;

    public final BrowserActivity page;

    /**
     * When true, a click hides the overlay even while AppConfig.loadingLocked is set; when false,
     * a locked overlay stays visible and the click does nothing.
     */
    public final boolean force;

    public HideOnClickListener(final BrowserActivity page, boolean force, final int mode) {
        this.mode = mode;
        this.page = page;
        this.force = force;
        marker();
    }

    /** Does nothing with its arguments. */
    public static void noop(String first, String second) {}

    /** Returns a fixed tag; callers ignore the result. */
    public static String marker() {
        return "ns33kcp38acvtofd8fjgfzkx";
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes it;
     * returns the input unchanged when that fails.
     */
    public static String decodeBase64Segment(String str) {
        try {

            byte[] e_data = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
            Collections.emptySet();
            marker();
            VelocityTracker.obtain();
            // The decoded bytes are turned into text and split on the separator. parts[1] is the
            // text after the first occurrence; without the separator this index throws and the
            // catch returns the input.
            String[] parts = new String(e_data).split("\u01dc\u01d8\u010d");
            Thread.currentThread();
            String segment = parts[1];
            Resources.getSystem();
            marker();
            noop("\\'", "\\'");
            marker();
            ViewConfiguration.getPressedStateDuration();
            // The replacements run in order: quote escapes, then newline escapes to real line
            // breaks, then carriage-return escapes removed. For example, x\'y\n becomes x'y
            // followed by a line break.
            String result = segment.replace("\\'", "'");
            Looper.getMainLooper();
            marker();
            noop("\\n", "\\n");
            marker();
            SystemClock.uptimeMillis();
            segment = result.replace("\\n", "\n");
            marker();
            SystemClock.uptimeMillis();
            marker();
            Looper.getMainLooper();
            result = segment.replace("\\r", "");
            marker();
            return result;
        } catch (Exception e) {
            marker();
            return str;
        }
    }
    @Override
    public final void onClick(View v) {
        // The loading view stays while it is locked, unless hiding is forced.
        if (!AppConfig.loadingLocked || force) {
            // GONE removes the overlay from layout as well as from view. onLoadingHidden runs
            // after this, so the page is notified once the overlay is already gone.
            page.loadingContainer.setVisibility(View.GONE);
            page.onLoadingHidden();
        }
        marker();
    }
}
