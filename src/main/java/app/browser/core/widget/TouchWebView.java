/*
 * A system web view that keeps a back-reference to its BrowserActivity. page stays null until
 * setWebViewPage is called.
 */
package app.browser.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.web.shell.BrowserActivity;

/** The system web view of BrowserActivity. */
public class TouchWebView extends WebView {
    public BrowserActivity page;

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(BrowserActivity page) {
        this.page = page;
    }
}
