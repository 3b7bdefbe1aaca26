package app.web.shell;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;

import app.actions.WebViewMenuBridge;

/** X5 page (the intent's data URL) that exposes the WebViewMenuBridge video-mode menu to its JavaScript. */
public class WebViewActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebViewMenuBridge(this), "menu");
        setContentView(webView);
        webView.loadUrl(getIntent().getDataString());
    }
}
