/*
 * Connects a WebView's browser-chrome callbacks to the shared WebViewSetup host and its activity.
 * Progress updates hide the progress bar and reveal the page, titles go to the owning
 * BrowserActivity, and JavaScript alerts and confirms become ConfirmDialogs resolved through
 * JsResultListener. Permission requests are handed to a SwitchTask on the UI thread. Fullscreen
 * video goes through onShowCustomView, which attaches the video view to the window's decor view
 * and stores it and its callback in the host, and onHideCustomView, which undoes that; hide does
 * nothing unless show stored a view. AppConfig settings decide whether video may go fullscreen and
 * which orientation is restored.
 */
package app.webui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.actions.ConfirmDialog;
import app.actions.CountdownHelper;
import app.dialog.MessageEvent;
import app.dispatch.EventDispatcher;
import app.dispatch.SwitchTask;
import app.web.handler.AppConfig;
import app.web.shell.BrowserActivity;
import app.web.shell.CoreApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class ChromeClient extends WebChromeClient {
    /**
     * Shared state that these callbacks read and write: activity, webView, progressBar, progress,
     * customView, customViewCallback and the cached loading view.
     */
    public final WebViewSetup host;
    public static String marker() { return "m5xqkdsnolr2okp2li4lu2egulsf"; }
    
    public ChromeClient(WebViewSetup webViewSetup) {
        this.host = webViewSetup;
        new ArrayList<>();
        marker();
    }

    public static void noop(String a, String b) {}

    // Base64-decodes the text and returns the part after the separator; on failure returns the input.
    public static String decodeText(String s) {
        String s2;
        try {
            TimeUnit.values();
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            Collections.emptyList();
            s2 = new String(bytes);
            marker();
            noop("ac\u0111", "ac\u0111");
            // If the separator is absent, split yields one element and split[1] throws, so the
            // catch returns the input unchanged.
            String[] split = s2.split("ac\u0111");
            Collections.emptySet();
            s2 = split[1];
        } catch (Exception e) {
            marker();
            return s;
        }
        Collections.emptyList();
        marker();
        System.currentTimeMillis();
        marker();
        noop("'", "'");
        // Unescapes the literal two-character sequences in order: \' becomes a quote, \n becomes a
        // newline, and \r is dropped; for example a\'b\n\r becomes a'b followed by a newline.
        String s3 = s2.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        marker();
        Calendar.getInstance();
        marker();
        String s4 = s3.replace("\\n", "\n");
        Collections.emptyList();
        marker();
        noop("\\r", "\\r");
        marker();
        noop("", "");
        String replace = s4.replace("\\r", "");
        System.nanoTime();
        marker();
        return replace;
    }

    @Override
    public View getVideoLoadingProgressView() {
        WebViewSetup webViewSetup;
        // The loading view is inflated once on first request and cached in the host, so every
        // later call returns the same View.
        if (this.host.videoProgressView == null) {
            webViewSetup = this.host;
            webViewSetup.videoProgressView = LayoutInflater.from(webViewSetup.activity).inflate(2131427371, null);
        }
        webViewSetup = this.host;
        View view = webViewSetup.videoProgressView;
        marker();
        return view;
    }

    @Override
    public void onHideCustomView() {
        // Landscape is the default; it switches to portrait only when the orientation setting
        // differs from the decoded constant.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // With fullscreen video disabled, onShowCustomView never stores a view, so there is
        // nothing to undo.
        if (AppConfig.fullscreenVideoDisabled) {
            marker();
            return;
        }
        if (this.host.customView == null) {
            marker();
            return;
        }
        String orientation = AppConfig.orientationMode;
        marker();
        VelocityTracker.obtain();
        if (!orientation.equals(decodeText("YWHEkWFjxJFmYWxzZWFjxJHHmMO6xJM="))) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Restores orientation, then hides and detaches the video view and clears the field so a
        // later onShowCustomView is not treated as already showing, then tells WebView the view is
        // gone and shows the page again.
        this.host.activity.setRequestedOrientation(requestedOrientation);
        this.host.customView.setVisibility(View.GONE);
        ((ViewGroup)this.host.activity.getWindow().getDecorView()).removeView(this.host.customView);
        this.host.customView = null;
        this.host.customViewCallback.onCustomViewHidden();
        this.host.webView.setVisibility(View.VISIBLE);
        Activity activity = this.host.activity;
        // Reapplies the user's fullscreen preference, which onShowCustomView may have forced on.
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity)activity).applyFullscreen(AppConfig.fullscreenEnabled);
        }
        marker();
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        WebViewSetup webViewSetup = this.host;
        Activity activity = webViewSetup.activity;
        Context context = webViewSetup.activity;
        try {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.title = context.getString(2131492921);
            dialog.message = message;
            dialog.positiveText = context.getString(2131492911);
            // Listener codes 1 and 0 resolve the alert's JsResult from either button; returning
            // true tells WebView the app resolves the result itself.
            dialog.positiveListener = new JsResultListener(result, 1);
            dialog.negativeText = context.getString(2131492909);
            dialog.negativeListener = new JsResultListener(result, 0);
            dialog.show();
        } catch (Exception e) {
            // a dialog that can't show cancels the alert, so the page's script goes on
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        WebViewSetup webViewSetup = this.host;
        ConfirmDialog dialog = new ConfirmDialog(webViewSetup.activity);
        Context context = webViewSetup.activity;
        dialog.title = context.getString(2131492922);
        dialog.message = message;
        dialog.positiveText = context.getString(2131492911);
        // Codes 3 and 2 mark these as confirm listeners. Unlike onJsAlert there is no catch here,
        // so a failure to show the dialog propagates instead of cancelling the result.
        dialog.positiveListener = new JsResultListener(result, 3);
        dialog.negativeText = context.getString(2131492909);
        dialog.negativeListener = new JsResultListener(result, 2);
        dialog.show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The request is granted or denied by SwitchTask with selector 4, run on the UI thread.
        this.host.activity.runOnUiThread(new SwitchTask(this, 4, request));
        marker();
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        WebViewSetup webViewSetup = this.host;
        // Finishes the bar when the host's stored progress is already high: host progress 96 and a
        // new value of 50 animate from 96 to 100, while host progress 90 animates nothing.
        if (webViewSetup.progress >= 95 && progress >= 40) {
            webViewSetup.animateProgress(webViewSetup.progress, 100, 100);
        }
        // At 40 the bar is hidden and at 60 the page is shown, so a value of 50 hides the bar but
        // leaves a hidden WebView hidden.
        if (progress >= 40 && webViewSetup.progressBar.getVisibility() == View.VISIBLE) {
            webViewSetup.progressBar.setVisibility(View.GONE);
        }
        if (progress >= 60 && webViewSetup.webView.getVisibility() != View.VISIBLE) {
            webViewSetup.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, progress);
        marker();
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewSetup webViewSetup = this.host;
        webViewSetup.getClass();
        BrowserActivity activity = webViewSetup.owner;
        // owner may be null; the title is forwarded to navigateFromInput only when it is set.
        if (activity != null) {
            activity.navigateFromInput(title);
        }
        marker();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        MessageEvent event = new MessageEvent(332341);
        EventDispatcher.getInstance().post(event);
        String orientation = AppConfig.orientationMode;
        marker();
        noop("w7rDusSTYWPEkXRydWVhY8SRx5phxJU=", "w7rDusSTYWPEkXRydWVhY8SRx5phxJU=");
        // ready becomes true only when the orientation setting equals the decoded constant; paused
        // is set on every call.
        CoreApplication.ready = decodeText("w7rDusSTYWPEkXRydWVhY8SRx5phxJU=").equals(orientation);
        CoreApplication.paused = true;
        WebViewSetup webViewSetup = this.host;
        if (webViewSetup.activity instanceof BrowserActivity) {
            ((BrowserActivity)webViewSetup.activity).applyFullscreen(AppConfig.fullscreenEnabled || !AppConfig.fullscreenVideoDisabled);
        }
        boolean videoDisabled = AppConfig.fullscreenVideoDisabled;
        Activity activity = this.host.activity;
        // When fullscreen video is disabled the callback is answered at once, so WebView leaves
        // fullscreen mode and the view is never attached.
        if (videoDisabled) {
            customViewCallback.onCustomViewHidden();
        } else {
            this.host.webView.setVisibility(View.GONE);
            // A second view while one is already showing is dismissed at once, and the method
            // returns before the menu popup step.
            if (this.host.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                marker();
                return;
            }
            // A view can belong to only one parent, and addView throws if it still has one.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.host.customView = view;
            ((ViewGroup)activity.getWindow().getDecorView()).addView(this.host.customView, layoutParams);
            // Kept so onHideCustomView can tell WebView the view was removed.
            this.host.customViewCallback = customViewCallback;
        }
        if (AppConfig.showMenuOnVideo) {
            // Casts without the instanceof check used above, so this setting requires the activity
            // to be a BrowserActivity.
            BrowserActivity browserActivity = (BrowserActivity)activity;
            PopupWindow menuPopup = browserActivity.menuPopup;
            menuPopup.showAsDropDown(browserActivity.findViewById(2131230880));
            new CountdownHelper(menuPopup).start();
        }
        super.onShowCustomView(view, customViewCallback);
        marker();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        BrowserActivity browserActivity = (BrowserActivity)this.host.activity;
        // The activity holds the callback so its menu dialog can deliver the chosen Uris;
        // returning true tells WebView the callback will be answered later.
        browserActivity.systemFileCallback = valueCallback;
        browserActivity.showMenuDialog();
        return true;
    }
}
