/*
 * Wires a TouchWebView, its progress bar and the hosting activity into one object. The constructor
 * registers a JavaScript bridge, loads the text zoom from shared preferences, applies WebSettings
 * (JavaScript, storage, cache, user agent, database path) and styles the bar. It then installs
 * PageClient and ChromeClient, and both receive this object. The public fields customView,
 * customViewCallback, progress and videoProgressView exist so that such collaborators can share
 * state. animateProgress drives the bar through a single ValueAnimator and cancels any run already
 * in progress.
 */
package app.webui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.actions.PageClient;
import app.dialog.ZoomPrefs;
import app.support.Flags;
import app.web.handler.AppConfig;

import app.web.shell.BrowserActivity;
import app.web.shell.CoreApplication;
import app.web.shell.StringDecoder;
import app.browser.core.widget.TouchWebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class WebViewSetup {
    public final Activity activity;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public int progress = 0;
    public final BrowserActivity owner;
    public View videoProgressView;
    /**
     * The animator currently driving the bar, replaced on every animateProgress call.
     */
    public ValueAnimator progressAnimator;
    public final WebSettings settings;

    public WebViewSetup(BrowserActivity browserActivity, TouchWebView touchWebView, ProgressBar progressBar, Activity activity) {
        new ArrayList<>();
        // Both clients receive this before owner, webView, progressBar and activity are assigned,
        // so those fields are still null while the clients are being constructed.
        PageClient pageClient = new PageClient(1, this);
        ChromeClient chromeClient = new ChromeClient(this);
        this.owner = browserActivity;
        this.webView = touchWebView;
        this.progressBar = progressBar;
        this.activity = activity;
        settings = touchWebView.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        emptyString();
        zeroPadStart("", "");
        // The bridge is registered under a decoded name before any page loads, so the first page's
        // scripts can already reach it.
        webView.addJavascriptInterface(jsBridge, StringDecoder.decodeSegment(decodeText("")));
        int flag = Flags.value;
        settings.setBlockNetworkImage(false);

        // Restore the stored text zoom, falling back to 100 when it is below 50
        Context appContext = CoreApplication.appContext;
        // CoreApplication.appContext must be set before construction, or this throws
        // IllegalStateException.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int storedZoom = ZoomPrefs.textZoom;
        SharedPreferences prefs = ZoomPrefs.prefs;
        emptyString();
        Parcel.obtain();
        // The preferences object is created lazily and cached in the static ZoomPrefs.prefs, so
        // other users of ZoomPrefs share it.
        if (prefs == null) {
            ZoomPrefs.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences currentPrefs = ZoomPrefs.prefs;
        emptyString();
        Calendar.getInstance();
        // Reads the stored zoom, using the current ZoomPrefs.textZoom as the default. A stored 30
        // is reset to 100 and written back synchronously with commit, while a stored 120 is kept.
        if ((ZoomPrefs.textZoom = currentPrefs.getInt("", storedZoom)) < 50) {
            ZoomPrefs.textZoom = 100;
            Context resetContext = CoreApplication.appContext;
            if (resetContext == null) {
                throw new IllegalStateException();
            }
            int resetZoom = ZoomPrefs.textZoom;
            if (ZoomPrefs.prefs == null) {
                ZoomPrefs.prefs = resetContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            ZoomPrefs.prefs.edit().putInt("", resetZoom).commit();
        }
        settings.setTextZoom(ZoomPrefs.textZoom);

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        String userAgent = AppConfig.userAgent;
        emptyString();
        // An empty configured user agent keeps the engine's default string.
        if (!"".equals(userAgent)) {
            webSettings.setUserAgentString(AppConfig.userAgent);
        }
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // With caching off, every load goes to the network and ignores cached copies.
        if(AppConfig.cacheEnabled) {
            webView.getContext();
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        Context applicationContext = this.webView.getContext().getApplicationContext();
        emptyString();
        zeroPadStart("", "");
        applicationContext.getDir(StringDecoder.decodeSegment(decodeText("")), 4).getPath();
        Context webContext = this.webView.getContext();
        emptyString();
        zeroPadStart("", "");
                // getDir creates the app-private directory if needed, and the database files go
                // there.
                webSettings.setDatabasePath(webContext.getDir(StringDecoder.decodeSegment(decodeText("")), 4).getPath());

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        // Repeated focus requests make the WebView take keyboard and touch focus as soon as it is
        // shown.
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // The range 0 to 100 matches the progress values that a chrome client reports.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // The clients are installed only after every setting is applied, so the first callbacks
        // see the final configuration.
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void zeroPadStart(String a, String b) {

    }

    /**
     * Base64-decodes the input, splits it, takes the second piece and turns backslash-quote into a
     * quote. An exception while decoding, splitting or indexing returns the input unchanged.
     */
    public static String decodeText(String str) {
        String str3;
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            TimeUnit.values();
            String str2 = new String(bytes);
            emptyString();
            zeroPadStart("", "");
            str3 = str2.split("")[1];
        } catch (Exception unused) {
            emptyString();
            return str;
        }
        System.currentTimeMillis();
        emptyString();
        VelocityTracker.obtain();
        emptyString();
        Resources.getSystem();
        String str4 = str3.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        emptyString();
        ViewConfiguration.getPressedStateDuration();
        emptyString();
        Calendar.getInstance();
        String str5 = str4.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        emptyString();
        zeroPadStart("", "");
        emptyString();
        zeroPadStart("", "");
        String str6 = str5.replace("", "");
        emptyString();
        return str6;
    }

    /**
     * Animates the bar from one value to another over a duration in milliseconds. The call
     * animateProgress(97, 100, 100) moves 97 to 100 in 100 ms, fast at first and then slowing.
     */
    public final void animateProgress(int from, int to, int duration) {
            ValueAnimator valueAnimator = this.progressAnimator;
if (valueAnimator != null && valueAnimator.isRunning()) {
    // Removing the update listeners before cancel stops the old run from writing values over the
    // new one. Its animator listener still receives the cancel and end events.
    this.progressAnimator.removeAllUpdateListeners();
    this.progressAnimator.cancel();
}
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        this.progressAnimator = animator;
        // The update listener pushes each animated value to the bar, and the animator listener
        // reacts when the run ends.
        animator.addUpdateListener(new ProgressUpdateListener(0, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        emptyString();
    }

}
