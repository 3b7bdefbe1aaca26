package app.actions;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.web.shell.BrowserActivity;
import app.webui.WebViewSetup;

/**
 * System web view page client. Mode 0 (BrowserActivity): the loading overlay goes away when the
 * page finishes. Mode 1 (WebViewSetup): the progress bar goes away when the page finishes.
 */
public final class PageClient extends WebViewClient {
    public final int mode;
    public final Object host;

    public PageClient(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        switch (mode) {
            case 0:
                new HideOnClickListener((BrowserActivity) host, false, 0).onClick(view);
                break;
            default:
                ((WebViewSetup) host).progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
