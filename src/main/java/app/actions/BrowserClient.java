package app.actions;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.web.shell.BrowserActivity;

/** X5 page client of BrowserActivity (mode 0): the loading overlay goes away when the page finishes. */
public final class BrowserClient extends WebViewClient {
    public final int mode;
    public final BrowserActivity activity;

    public BrowserClient(int mode, BrowserActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        switch (mode) {
            default:
                new HideOnClickListener(activity, false, 0).onClick(view);
                break;
        }
    }
}
