/*
 * Configures an X5 ScrollWebView for the browser screen and animates its progress bar. The
 * constructor turns on JavaScript and script-opened windows, applies the configured user agent and
 * cache mode, resets the bar to 0 of 100, and installs a WebChromeHandler and a JsBridge, both of
 * which receive this controller. animateProgress keeps only one ValueAnimator running; its
 * listeners copy each frame into progress and the bar, then reset the field and hide the bar when
 * it ends.
 */
package app.webui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.core.widget.ScrollWebView;
import app.web.handler.AppConfig;
import app.web.shell.BrowserActivity;
import app.web.shell.StringDecoder;

/** X5 twin of WebViewSetup: wires the X5 web view's chrome client and holds its fullscreen/progress state. */
public final class WebViewController {
    public final Activity activity;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public final ScrollWebView webView;
    public final ProgressBar progressBar;
    public int progress = 0;
    public final BrowserActivity owner;
    public View videoProgressView;
    public ValueAnimator progressAnimator;
    public final WebSettings settings;

    public WebViewController(BrowserActivity browserActivity, ScrollWebView scrollWebView, ProgressBar progressBar, Activity activity) {
        // The chrome handler is created first, but it is attached to the view only after every
        // field has been assigned.
        WebChromeHandler chromeHandler = new WebChromeHandler(this);
        this.owner = browserActivity;
        this.webView = scrollWebView;
        this.progressBar = progressBar;
        this.activity = activity;
        settings = scrollWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // An empty userAgent leaves the engine's default user-agent string in place.
        if (!"".equals(AppConfig.userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        // When cacheEnabled is false, LOAD_NO_CACHE makes every load bypass the cache.
        settings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setSecondaryProgress(0);
        webView.setWebChromeClient(chromeHandler);
        webView.addJavascriptInterface(new JsBridge(this), StringDecoder.decodeSegment(WebViewSetup.decodeText("")));
    }

    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator valueAnimator = this.progressAnimator;
        // The update listeners are removed before cancel so that the old animation writes no
        // further values into the bar.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        // For example, animateProgress(30, 100, 300) moves from 30 to 100 over 300 ms, fast at
        // first and then slowing under the decelerate interpolator.
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
    }
}
