/*
 * Connects a pull-to-refresh layout to the web view of the BrowserActivity held in holder.target.
 * canRefresh allows a pull only when the content sits at its top. performRefresh either reloads
 * the page or loads currentUrl again, then schedules a follow-up task on the frame view one second
 * later. The URL test uses a suffix produced in two stages: the local Base64 helper first, then
 * StringDecoder.decodeSegment. holder.target must be a BrowserActivity, or the casts in
 * performRefresh throw ClassCastException.
 */
package app.actions;

import android.os.Parcel;
import android.view.View;

import app.web.shell.BrowserActivity;
import app.web.shell.StringDecoder;
import app.refresh.RefreshHandler;
import app.task.FrameView;
import app.task.TaskRunnable;
import app.web.handler.PageHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Calendar;

/**
 * Pull-to-refresh handler for a BrowserActivity page. A mode of 0 drives scrollWebView and posts task
 * 8; any other mode drives touchWebView and posts task 9.
 */
public final class PullRefreshHandler extends RefreshHandler {

    public final int mode;

    /**
     * Its target is cast to BrowserActivity on every refresh, in both modes.
     */
    public final PageHandler holder;

    public final PtrClassicFrameLayout refreshLayout;

    public PullRefreshHandler(PageHandler holder, PtrClassicFrameLayout layout, final int mode) {
        this.mode = mode;
        this.holder = holder;
        refreshLayout = layout;
        marker();
    }

    @Override
    public final boolean canRefresh(final View content) {
        // canScrollVertically(-1) is false only at the top, so a pull is allowed only there. Both
        // branches apply the same test; for example, a page scrolled 200 px down refuses the
        // refresh.
        return switch (mode) {
            case 0 -> !content.canScrollVertically(-1);
            default -> !content.canScrollVertically(-1);
        };
    }

    /**
     * Reloads the page of the current web view, or loads the current URL again when the page
     * ends with the decoded suffix, then posts the follow-up task.
     */
    @Override
    public final void performRefresh(final FrameView frameView) {
        switch (mode) {
            case 0:
                final BrowserActivity scrollActivity = (BrowserActivity) holder.target;
                // With no web container nothing is reloaded, but the follow-up task below is still
                // posted.
                if (scrollActivity.webContainer != null) {
                    String url = scrollActivity.scrollWebView.getUrl();
                    marker();
                    Parcel.obtain();
                    // A URL ending in the decoded suffix is answered by loading currentUrl afresh;
                    // any other URL, or a null one, gets a plain reload. If either decoding stage
                    // fails, the helper returns its input and the comparison uses that instead.
                    if (url != null && url.endsWith(StringDecoder.decodeSegment(decodeBase64Segment("x5pmxItjw7rEh3g1eGl4SVhIbk1lVXhJTjFOamh1TG1oMGJjZWN4NVRFZzJMRHVzU0hjw7rEh+6fiMO8xIs=") ))) {
                        scrollActivity.scrollWebView.loadUrl(scrollActivity.currentUrl);
                    } else {
                        ((BrowserActivity) holder.target).scrollWebView.reload();
                    }
                }
                // Posted on every mode-0 refresh, with code 8 and a 1000 ms delay, whether or not
                // a reload happened.
                frameView.postDelayed(new TaskRunnable(8, this), 1000);
                break;
            default:
                final BrowserActivity touchActivity = (BrowserActivity) holder.target;
                if (touchActivity.webContainer != null) {
                    // This branch mirrors mode 0, but uses touchWebView for the URL check, the
                    // load and the reload.
                    String url = touchActivity.touchWebView.getUrl();
                    marker();
                    noop("YcO6xIljw7rEh3g1VER2TVNEeDV6SGxNU0RkVFk0Ymk1b2RHM0huTWVVeElQRHVjZWF4SVU9Y8O6xIfDusO6xIk=",
                            "YcO6xIljw7rEh3g1VER2TVNEeDV6SGxNU0RkVFk0Ymk1b2RHM0huTWVVeElQRHVjZWF4SVU9Y8O6xIfDusO6xIk=");
                    if (url != null && url.endsWith(StringDecoder.decodeSegment(decodeBase64Segment("YcO6xIljw7rEh3g1VER2TVNEeDV6SGxNU0RkVFk0Ymk1b2RHM0huTWVVeElQRHVjZWF4SVU9Y8O6xIfDusO6xIk=")))) {
                        touchActivity.touchWebView.loadUrl(touchActivity.currentUrl);
                    } else {
                        ((BrowserActivity) holder.target).touchWebView.reload();
                    }
                }
                // Every refresh in a non-zero mode ends here with code 9, again after 1000 ms.
                frameView.postDelayed(new TaskRunnable(9, this), 1000);
                break;
        }
        marker();
    }

    /** Does nothing with its arguments. */
    public static void noop(String first, String second) {}

    /** Returns a fixed tag; callers ignore the result. */
    public static String marker() {
        return "p9pisy0db8mvuxb1uko98";
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes it;
     * returns the input unchanged when that fails.
     */
    public static String decodeBase64Segment(String str) {
        try {
            Calendar.getInstance();
            final byte[] e_data = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
            marker();
            noop("c\u00fa\u0107", "c\u00fa\u0107");
            // Only parts[1] survives the split. Text after a second separator is lost, and a
            // missing separator throws at the index and returns the input.
            String[] parts = new String(e_data).split("c\u00fa\u0107");
            System.currentTimeMillis();
            String segment = parts[1];
            marker();
            noop("\\'", "\\'");
            marker();
            // Quotes are unescaped before newlines, and carriage-return escapes are stripped last.
            // For example, p\'q\r\n becomes p'q followed by a line break.
            String result = segment.replace("\\'", "'");
            marker();
            noop("\\n", "\\n");
            marker();
            System.currentTimeMillis();
            segment = result.replace("\\n", "\n");
            Thread.currentThread();
            marker();
            noop("\\r", "\\r");
            marker();
            Thread.currentThread();
            result = segment.replace("\\r", "");
            Thread.currentThread();
            marker();
            return result;
        } catch (Exception e) {
            marker();
            return str;
        }
    }}
