/*
 * Routes page events from the X5 engine to a shared host controller and its activity. JavaScript
 * alerts, confirms and geolocation requests become ConfirmDialogs. Fullscreen video moves the
 * player view into the window's decor view, and onHideCustomView moves it back. Progress callbacks
 * hide the loading bar and reveal the WebView. File chooser requests pass their callback to the
 * BrowserActivity. State lives on the host (customView, customViewCallback, videoProgressView,
 * progress) and in static AppConfig and CoreApplication flags, so show and hide of a custom view
 * must pair up.
 */
package app.webui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.actions.ButtonListener;
import app.actions.ConfirmDialog;
import app.actions.CountdownHelper;
import app.dialog.MessageEvent;
import app.dispatch.EventDispatcher;
import app.dispatch.SwitchTask;
import app.web.handler.AppConfig;

import app.web.shell.BrowserActivity;
import app.web.shell.CoreApplication;
import app.web.shell.StringDecoder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class WebChromeHandler extends WebChromeClient {
    /**
     * The controller whose views and fields every callback here reads and writes.
     */
    public final WebViewController host;

    public WebChromeHandler(WebViewController webViewController) {
        host = webViewController;
        new ArrayList<>();
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void recordPair(String str, String str2) {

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
            SystemClock.elapsedRealtime();
            String str2 = new String(bytes);
            emptyString();
            String[] parts = str2.split("");
            Locale.getDefault();
            str3 = parts[1];
        } catch (Exception unused) {
            emptyString();
            return str;
        }
        emptyString();
        Executors.defaultThreadFactory();
        emptyString();
        recordPair("'", "'");
        String str4 = str3.replace("\\'", "'");
        emptyString();
        Looper.getMainLooper();
        emptyString();
        recordPair("\n", "\n");
        String str5 = str4.replace("", "\n");
        SystemClock.uptimeMillis();
        emptyString();
        recordPair("", "");
        emptyString();
        SystemClock.elapsedRealtime();
        String str6 = str5.replace("", "");
        Collections.emptyList();
        emptyString();
        return str6;
    }

    @Override

        public final View getVideoLoadingProgressView() {
                WebViewController host = this.host;
        // Inflates the view on first use and caches it on the host, so later calls return the same
        // instance.
        if (host.videoProgressView == null) {
            host.videoProgressView = LayoutInflater.from(host.activity).inflate(2131427371, null);
        }
        View view = host.videoProgressView;
        emptyString();

        return view;
            }


    @Override

                        public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                            WebViewController controllerHost = this.host;
        emptyString();
        Thread.yield();
        // The prompt reads as a decoded prefix, then the current page's host name, then a decoded
        // suffix.
        String messagePrefix = StringDecoder.decodeSegment(decodeText(""));
        try {
            ConfirmDialog dialog = new ConfirmDialog(controllerHost.activity);
            dialog.title = controllerHost.activity.getString(2131492921);
            // new URL throws when the page URL is null or has no scheme. The catch below then
            // skips the dialog, and super still runs.
            StringBuilder sb = new StringBuilder(messagePrefix).append(new URL(controllerHost.webView.getUrl()).getHost());
            emptyString();
            recordPair("", "");
            dialog.message = sb.append(StringDecoder.decodeSegment(decodeText(""))).toString();
            emptyString();
            recordPair("", "");
            String decodeText2 = StringDecoder.decodeSegment(decodeText(""));
            // Allow goes through DialogClickListener kind 0, which gets the callback as second and
            // the origin as first.
            DialogClickListener dialogClickListener = new DialogClickListener(geolocationPermissionsCallback, str, 0);
            dialog.positiveText = decodeText2;
            dialog.positiveListener = dialogClickListener;
            emptyString();
            String decodeText3 = StringDecoder.decodeSegment(decodeText(""));
            ButtonListener buttonListener = new ButtonListener(4);
            dialog.negativeText = decodeText3;
            dialog.negativeListener = buttonListener;
            dialog.show();
        } catch (Exception e) {
        }
        // Runs whether or not the dialog was built.
        super.onGeolocationPermissionsShowPrompt(str, geolocationPermissionsCallback);
        emptyString();
            }

    @Override

                        public final void onHideCustomView() {
        // Acts only when fullscreen video is allowed and a custom view is showing, so a repeated
        // hide does nothing.
        if (!AppConfig.fullscreenVideoDisabled) {
            WebViewController hideHost = this.host;
            if (hideHost.customView != null) {
                String orientationMode = AppConfig.orientationMode;
                emptyString();
                // Picks landscape only when the stored orientation mode equals the decoded value,
                // and portrait otherwise.
                boolean portrait = !orientationMode.equals(decodeText(""));
                Activity activity = hideHost.activity;
                activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideHost.customView.setVisibility(View.GONE);
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(hideHost.customView);
                // Clearing the field lets the next onShowCustomView accept a new view instead of
                // rejecting it. The callback is told after the view has left the decor view.
                hideHost.customView = null;
                hideHost.customViewCallback.onCustomViewHidden();
                hideHost.webView.setVisibility(View.VISIBLE);
                // Restores the app's own fullscreen setting once the video's fullscreen is over.
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).applyFullscreen(AppConfig.fullscreenEnabled);
                }
            }
        }
        emptyString();
    }

    @Override

                        public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Allow and cancel use JsResultClickListener codes 1 and 0. If the dialog can't be built,
        // the result is cancelled so the page's script isn't left waiting. Returning true tells
        // the engine the app has handled the alert.
        WebViewController jsAlertHost = this.host;
        Activity jsAlertActivity = jsAlertHost.activity;
        Context jsAlertContext = jsAlertHost.activity;
        try {
            ConfirmDialog showDialog = new ConfirmDialog(jsAlertActivity);
            showDialog.title = jsAlertContext.getString(2131492921);
            showDialog.message = message;
            String modalTitle = jsAlertContext.getString(2131492911);
            JsResultClickListener positiveButton = new JsResultClickListener(jsResult, 1);
            showDialog.positiveText = modalTitle;
            showDialog.positiveListener = positiveButton;
            String modalText = jsAlertContext.getString(2131492909);
            JsResultClickListener negativeButton = new JsResultClickListener(jsResult, 0);
            showDialog.negativeText = modalText;
            showDialog.negativeListener = negativeButton;
            showDialog.show();
        } catch (Exception e) {
            jsResult.cancel();
        }
        return true;
    }

    @Override

                        public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        // Works like onJsAlert, with a different title string and codes 3 and 2. It has no try
        // block, so an exception during setup leaves this method without completing the JsResult.
        WebViewController jsConfirmHost = this.host;
        Activity jsConfirmActivity = jsConfirmHost.activity;
        Context jsConfirmContext = jsConfirmHost.activity;
        ConfirmDialog showDialog = new ConfirmDialog(jsConfirmActivity);
        showDialog.title = jsConfirmContext.getString(2131492922);
        showDialog.message = message;
        String modalTitle = jsConfirmContext.getString(2131492911);
        JsResultClickListener positiveButton = new JsResultClickListener(jsResult, 3);
        showDialog.positiveText = modalTitle;
        showDialog.positiveListener = positiveButton;
        String modalText = jsConfirmContext.getString(2131492909);
        JsResultClickListener negativeButton = new JsResultClickListener(jsResult, 2);
        showDialog.negativeText = modalText;
        showDialog.negativeListener = negativeButton;
        showDialog.show();
        return true;
    }

    @Override

                        public final void onPermissionRequest(PermissionRequest permissionRequest) {
        WebViewController host = this.host;
        // Hands the request to SwitchTask code 5 and runs it on the UI thread, because callbacks
        // can arrive on other threads.
        host.activity.runOnUiThread(new SwitchTask(this, 5, permissionRequest));
        emptyString();
    }

    @Override

                        public final void onProgressChanged(WebView webView, int newProgress) {
        WebViewController host = this.host;
        int oldProgress = host.progress;
        // Finishes the bar to 100 once the stored progress is near complete. With host.progress at
        // 97 and newProgress at 80, it animates 97 to 100 in 100 ms. host.progress is not updated
        // here.
        if (oldProgress >= 95 && newProgress >= 40) {
            host.animateProgress(oldProgress, 100, 100);
        }
        // Hides the loading bar at 40 and reveals the WebView at 60. At 50 the bar is gone while
        // the WebView stays hidden.
        if (newProgress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
            host.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        emptyString();
    }

    @Override

                        public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        WebViewController host = this.host;
        // Passes the page title to owner.navigateFromInput, but only when an owner is set.
        BrowserActivity owner = host.owner;
        if (owner != null) {
            owner.navigateFromInput(str);
        }
        emptyString();
    }

    @Override

                        public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        boolean wasReady = CoreApplication.ready;
        MessageEvent event = new MessageEvent(332341);
        EventDispatcher.getInstance().post(event);
        String orientationMode = AppConfig.orientationMode;
        emptyString();
        SystemClock.elapsedRealtime();
        // ready becomes true only when the orientation mode equals the decoded value. paused is
        // set on every show.
        CoreApplication.ready = decodeText("").equals(orientationMode);
        CoreApplication.paused = true;

        WebViewController host = this.host;
    Activity activity = host.activity;
    // Goes fullscreen when either the app fullscreen setting is on or fullscreen video is allowed.
    if (activity instanceof BrowserActivity) {
        ((BrowserActivity) activity).applyFullscreen(AppConfig.fullscreenEnabled || !AppConfig.fullscreenVideoDisabled);
    }
    boolean videoDisabled = AppConfig.fullscreenVideoDisabled;
    Activity jsConfirmActivity = host.activity;
    // With fullscreen video off, the player is told at once that its view is hidden, so it leaves
    // its fullscreen state.
    if (videoDisabled) {
        customViewCallback.onCustomViewHidden();
    } else {
        host.webView.setVisibility(View.GONE);
        // A second show while a view is already up is refused and returns early, with the WebView
        // already hidden.
        if (host.customView != null) {
            customViewCallback.onCustomViewHidden();
            super.onShowCustomView(view, customViewCallback);
            emptyString();
            return;
        }
        // A view can have only one parent, so it is detached first. Otherwise addView throws
        // IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // -1 means MATCH_PARENT in both directions, so the player fills the decor view.
        LinearLayout.LayoutParams frameLayout = new LinearLayout.LayoutParams(-1, -1);
        host.customView = view;

        ((ViewGroup) jsConfirmActivity.getWindow().getDecorView()).addView(host.customView, frameLayout);
        // Kept so that onHideCustomView can tell the player when its view is taken away.
        host.customViewCallback = customViewCallback;
    }

    // Needs the host activity to be a BrowserActivity. Shows its menu popup under a fixed anchor
    // view and starts a CountdownHelper with that popup.
    if (AppConfig.showMenuOnVideo) {
        BrowserActivity browserActivity = (BrowserActivity) jsConfirmActivity;
        PopupWindow menuPopup = browserActivity.menuPopup;
        menuPopup.showAsDropDown(browserActivity.findViewById(2131230880));
        new CountdownHelper(menuPopup).start();
    }
    super.onShowCustomView(view, customViewCallback);
    emptyString();
    }

    @Override

                        public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true means the engine waits until the stored x5FileCallback gets a result. The
        // menu dialog is where the user picks the source.
        BrowserActivity activity = (BrowserActivity) this.host.activity;
        activity.x5FileCallback = valueCallback;
        activity.showMenuDialog();
        return true;
    }

    @Override

                        public final void openFileChooser(ValueCallback valueCallback, String str, String str2) {
        // The older entry point stores its callback in filePathCallback, a different field from
        // onShowFileChooser's, and shows the same menu.
        BrowserActivity valueCallbackHost = (BrowserActivity) this.host.activity;
        valueCallbackHost.filePathCallback = valueCallback;
        valueCallbackHost.showMenuDialog();
        emptyString();
    }
}
