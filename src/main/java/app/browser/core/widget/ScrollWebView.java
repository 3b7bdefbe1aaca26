/*
 * An X5 web view that keeps a back-reference to its BrowserActivity. page stays null until
 * setWebViewPage is called.
 */
package app.browser.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.browser.core.web.BaseWebView;
import app.web.shell.BrowserActivity;

/** The X5 web view of BrowserActivity. */
public class ScrollWebView extends BaseWebView {
    public BrowserActivity page;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(BrowserActivity page) {
        this.page = page;
    }
}
