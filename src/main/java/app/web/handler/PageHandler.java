/*
 * An Android Handler whose behaviour is fixed by the constructor through mode. Mode 0 forwards
 * dialog button codes to a listener, and mode 1 reacts to result codes for a weakly held
 * FlashlightActivity. Mode 2 builds and configures the web view of a BrowserActivity when it
 * receives message 1. That setup picks between a ScrollWebView, configured through the
 * com.tencent.smtt settings, and a TouchWebView, configured through android.webkit settings. It
 * then sets storage paths and cookies and attaches a pull-to-refresh layout. Messages and
 * directory names come from decodeText passed through StringDecoder.decodeSegment.
 */
package app.web.handler;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import app.web.shell.BrowserActivity;
import app.web.browser.R;
import app.web.shell.StringDecoder;
import app.scanner.core.ui.activity.FlashlightActivity;
import app.browser.core.web.BaseWebView;
import app.browser.core.widget.ScrollWebView;
import app.browser.core.widget.TouchWebView;

import app.dialog.ActivityTarget;
import app.dialog.TbsLongClickListener;
import app.dialog.WebViewLongClickListener;
import app.webui.WebViewController;
import app.webui.WebViewSetup;
import app.dispatch.ClickAdapter;
import app.actions.BrowserClient;
import app.actions.DownloadStartListener;
import app.actions.LongPressListener;
import app.actions.PageClient;
import app.actions.PollingTask;
import app.actions.PullRefreshHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class PageHandler extends Handler {

    /**
     * Final, so a handler keeps the same role for every message it receives.
     */
    public final int mode;
    /**
     * Holds a WeakReference in modes 0 and 1 but the activity itself in mode 2, and handleMessage
     * casts it to match.
     */
    public Object target;

    /**
     * Leaves target null. Case 0 of handleMessage reads target as a WeakReference, so target must
     * be assigned before a button message arrives.
     */
    public PageHandler() {
        super();
        mode = 0;
        emptyToken();
    }

    public PageHandler(FlashlightActivity activity) {
        super();
        mode = 1;
        // The weak reference lets the activity be collected while messages are still queued;
        // handleMessage drops messages once get() returns null.
        target = new WeakReference<>(activity);
        emptyToken();
    }

    public PageHandler(BrowserActivity activity) {
        super();
        mode = 2;
        // A strong reference, so this handler keeps the BrowserActivity reachable for as long as
        // the handler itself is.
        target = activity;
        emptyToken();
    }

    public static String emptyToken() {
        return "";
    }

    public static void noopTrace(String first, String second) {
    }

    /**
     * Decodes a Base64 string and unescapes the part after the marker; returns the input
     * unchanged if it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        // Any decoding or index failure inside the try returns the argument unchanged.
        try {
            SystemClock.uptimeMillis();
            byte[] decode = Base64.decode(encoded, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String decoded = new String(decode);
            emptyToken();
            ViewConfiguration.getLongPressTimeout();
            String segment = decoded.split("")[1];
            encoded = segment;
        } catch (Exception ignored) {
            emptyToken();
            return encoded;
        }
        Calendar.getInstance();
        emptyToken();
        emptyToken();
        noopTrace("'", "'");
        String unescapedQuotes = encoded.replace("\\'", "'");
        System.currentTimeMillis();
        emptyToken();
        TimeUnit.values();
        emptyToken();
        String withNewlines = unescapedQuotes.replace("", "\n");
        System.currentTimeMillis();
        emptyToken();
        ViewConfiguration.getPressedStateDuration();
        emptyToken();
        System.nanoTime();
        String result = withNewlines.replace("", "");
        emptyToken();
        return result;
    }

    // Mode 0 handles dialog buttons, mode 1 messages for the activity, otherwise the web view setup.
    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                int what = msg.what;
                // The dialog button constants are -3, -2 and -1. msg.obj must be the click
                // listener, and the dialog comes from the weak target, which is null once
                // collected.
                if (what == DialogInterface.BUTTON_NEUTRAL || what == DialogInterface.BUTTON_NEGATIVE
                        || what == DialogInterface.BUTTON_POSITIVE) {
                    ((DialogInterface.OnClickListener) msg.obj)
                            .onClick((DialogInterface) ((WeakReference) target).get(), msg.what);
                } else {
                    // Code 1 dismisses the dialog carried in msg.obj; any other code is ignored.
                    if (what != 1) {
                        break;
                    }
                    ((DialogInterface) msg.obj).dismiss();
                }
                break;
            case 1:
                // Both the collected-activity case and a null message end here with nothing done.
                ActivityTarget activityTarget = (ActivityTarget) ((WeakReference) target).get();
                if (activityTarget != null && msg != null) {
                    FlashlightActivity activity = (FlashlightActivity) activityTarget;
                    int messageCode = msg.what;
                    emptyToken();
                    noopTrace("", "");
                    String errorMessage = StringDecoder.decodeSegment(decodeText(""));
                    // Code 102 always shows the toast, finishes the activity and dismisses the
                    // progress dialog. Code 101 shows the toast only when msg.obj is a null or
                    // empty string, then does the same finish and dismiss. Every other code is
                    // ignored. The message text is decoded before this check even when the code is
                    // ignored.
                    if (messageCode != 101) {
                        if (messageCode != 102) {
                            break;
                        }
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                        activity.finish();
                        // progressDialog is null-checked because the dismiss runs right after
                        // finish whether or not a dialog was ever created.
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                    } else {
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                        activity.finish();
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                    }
                }
                break;
            default:
                // A message with what 0 skips everything, including super. What 1 builds the web
                // view. Any other non-zero code reaches only super.handleMessage.
                if (msg.what != 0) {
                    if (msg.what == 1) {
                        // lightWeb selects the ScrollWebView branch with the smtt WebSettings;
                        // otherwise the TouchWebView branch with the platform settings runs.
                        boolean isLightWeb = AppConfig.lightWeb;
                        emptyToken();
                        // Directory names for the geolocation and database stores, used by both
                        // branches through getDir.
                        String geoDbPath = StringDecoder.decodeSegment(decodeText(""));
                        emptyToken();
                        noopTrace("", "");
                        String dbPath = StringDecoder.decodeSegment(decodeText(""));
                        BrowserActivity activity = (BrowserActivity) target;
                        if (isLightWeb) {
                            // With pull refresh enabled, a different numeric view id is looked up.
                            // Whichever view is found must be a ScrollWebView, or the cast on the
                            // next line throws ClassCastException.
                            activity.webContainer = activity.findViewById(
                                    AppConfig.pullRefreshEnabled ? 2131230909 : R.id.os0r5_web_view);
                            activity.scrollWebView = (ScrollWebView) activity.webContainer;
                            activity.scrollWebView.setDrawingCacheEnabled(true);
                            activity.webContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            // Unless long press is disabled, a LongPressListener is set and a
                            // PollingTask is posted 2000 ms later. The task runs on a new Handler
                            // bound to the looper of the thread running handleMessage.
                            if (!AppConfig.longPressDisabled) {
                                activity.webContainer.setOnLongClickListener(new LongPressListener(0));
                                Handler handler = new Handler();
                                handler.postDelayed(new PollingTask(activity, handler, 0), 2000L);
                            }
                            activity.showWebContainer();
                            activity.scrollWebView.setWebViewPage(activity);
                            activity.scrollWebView.setDownloadListener(new ClickAdapter(17, activity));
                            // The controller is constructed for its effect on the web view and
                            // progress bar; the reference is not kept.
                            new WebViewController(activity, activity.scrollWebView, activity.progressBar,
                                    activity.hostActivity);
                            ScrollWebView scrollWebView = activity.scrollWebView;
                            // A view holds one OnLongClickListener, and scrollWebView is the same
                            // object as webContainer, so this listener takes the place of the
                            // LongPressListener set above.
                            scrollWebView.setOnLongClickListener(new TbsLongClickListener(activity, scrollWebView));
                            WebSettings settings = activity.scrollWebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheEnabled(true);
                            settings.setDatabaseEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            // The app cache size is capped at Long.MAX_VALUE. The cache, database
                            // and geolocation stores go into private app directories that getDir
                            // opens or creates.
                            settings.setAppCacheMaxSize(Long.MAX_VALUE);
                            emptyToken();
                            noopTrace("", "");
                            settings.setAppCachePath(
                                    activity.getDir(StringDecoder.decodeSegment(decodeText("")), Context.MODE_PRIVATE).getPath());
                            settings.setDatabasePath(activity.getDir(dbPath, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(activity.getDir(geoDbPath, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            activity.scrollWebView.setWebViewClient(new BrowserClient(0, activity));
                            // The start page loads here, after every setting and the client are in
                            // place, unless deferStartPage is set.
                            if (!AppConfig.deferStartPage) {
                                activity.loadStartPage();
                            }
                            long startTime = System.currentTimeMillis();
                            emptyToken();
                            Parcel.obtain();
                            // The log text is the decoded label followed by the milliseconds
                            // between startTime and this line; it is sent through TbsLog.
                            String elapsedText = new StringBuilder(StringDecoder.decodeSegment(decodeText("")))
                                    .append(System.currentTimeMillis() - startTime).toString();
                            emptyToken();
                            ViewConfiguration.getPressedStateDuration();
                            TbsLog.d(StringDecoder.decodeSegment(decodeText("")), elapsedText);
                            // createInstance runs before getInstance so an instance exists for
                            // sync, and applyCookies runs between the two calls.
                            CookieSyncManager.createInstance(activity);
                            activity.applyCookies();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            // This branch mirrors the light one with a TouchWebView,
                            // DownloadStartListener, WebViewSetup and PageClient. It turns off
                            // password saving and has no app cache settings or timing log.
                            activity.webContainer = activity.findViewById(
                                    AppConfig.pullRefreshEnabled ? 2131230910 : R.id.mock_shape_web_view);
                            activity.touchWebView = (TouchWebView) activity.webContainer;
                            activity.touchWebView.setDrawingCacheEnabled(true);
                            activity.touchWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            if (!AppConfig.longPressDisabled) {
                                // As in the light branch, WebViewLongClickListener set a few lines
                                // below takes the place of this LongPressListener on the same
                                // view.
                                activity.touchWebView.setOnLongClickListener(new LongPressListener(1));
                                Handler handler = new Handler();
                                handler.postDelayed(new PollingTask(activity, handler, 1), 2000L);
                            }
                            activity.showWebContainer();
                            activity.touchWebView.setWebViewPage(activity);
                            activity.touchWebView.setDownloadListener(new DownloadStartListener(activity));
                            new WebViewSetup(activity, activity.touchWebView, activity.progressBar,
                                    activity.hostActivity);
                            TouchWebView touchWebView = activity.touchWebView;
                            touchWebView.setOnLongClickListener(new WebViewLongClickListener(activity, touchWebView));
                            // Here the client is set before the settings, whereas the light branch
                            // sets it after them.
                            activity.touchWebView.setWebViewClient(new PageClient(0, activity));
                            android.webkit.WebSettings settings = activity.touchWebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setSavePassword(false);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setDatabasePath(activity.getDir(dbPath, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(activity.getDir(geoDbPath, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.deferStartPage) {
                                activity.loadStartPage();
                            }
                            System.currentTimeMillis();
                            CookieSyncManager.createInstance(activity);
                            activity.applyCookies();
                            CookieSyncManager.getInstance().sync();
                        }
                        // Picks the layout ids and the PullRefreshHandler mode, 0 or 1, by whether
                        // the container is a BaseWebView. The plain web view and the refresh
                        // layout are set so that one is VISIBLE and the other GONE, depending on
                        // pullRefreshEnabled.
                        if (activity.webContainer instanceof BaseWebView) {
                            PtrClassicFrameLayout pullRefreshLayout = activity.findViewById(R.id.light_pull_refresh_main_activity);
                            activity.findViewById(R.id.os0r5_web_view).setVisibility(AppConfig.pullRefreshEnabled ? android.view.View.GONE : android.view.View.VISIBLE);
                            pullRefreshLayout.setVisibility(AppConfig.pullRefreshEnabled ? android.view.View.VISIBLE : android.view.View.GONE);
                            // This handler is the object the layout uses to track its last update
                            // time.
                            pullRefreshLayout.setLastUpdateTimeRelateObject(this);
                            pullRefreshLayout.setPtrHandler(new PullRefreshHandler(this, pullRefreshLayout, 0));
                        } else {
                            PtrClassicFrameLayout pullRefreshLayout = activity.findViewById(R.id.pull_refresh_main_activity);
                            activity.findViewById(R.id.mock_shape_web_view).setVisibility(AppConfig.pullRefreshEnabled ? android.view.View.GONE : android.view.View.VISIBLE);
                            pullRefreshLayout.setVisibility(AppConfig.pullRefreshEnabled ? android.view.View.VISIBLE : android.view.View.GONE);
                            pullRefreshLayout.setLastUpdateTimeRelateObject(this);
                            pullRefreshLayout.setPtrHandler(new PullRefreshHandler(this, pullRefreshLayout, 1));
                        }
                    }
                    // Handler's own handleMessage does nothing by default, so this call only
                    // matters if a subclass of Handler above this class overrides it.
                    super.handleMessage(msg);
                }
                break;
        }
        emptyToken();
    }
}
