/*
 * Sets up the main browser screen and routes page actions through it. onCreate finds the views,
 * wires the URL bar and loading-overlay listeners, tints the status bar, and builds a PageHandler
 * before sending it message 1. webContainer and the matching web view must be set before
 * showWebContainer, loadUrl or applyCookies run, because those dereference them. Each web-view
 * method uses the X5 ScrollWebView when webContainer is a BaseWebView and the system TouchWebView
 * otherwise. Uploads share one request code: showMenuDialog opens the picker, and onActivityResult
 * answers whichever stored file callbacks are set and then clears them.
 */
package app.web.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;

import app.actions.DownloadDialogTask;
import app.actions.HideOnClickListener;
import app.actions.QueryTextWatcher;
import app.actions.WebViewHost;
import app.browser.core.web.BaseWebView;
import app.browser.core.widget.ScrollWebView;
import app.browser.core.widget.TouchWebView;
import app.dialog.AppHelper;
import app.dialog.DialogActionListener;
import app.dialog.DisplayUtil;
import app.dialog.DropdownDialog;
import app.dialog.UpdateChecker;
import app.web.browser.R;
import app.web.handler.AppConfig;
import app.web.handler.PageHandler;

/**
 * The launcher screen: a web view (X5 or system, built by PageHandler) with URL bar, progress bar,
 * loading overlay, download footer and popup menu.
 */
public class BrowserActivity extends Activity {

    /**
     * Request code for the upload picker; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int FILE_CHOOSER_REQUEST = 1;
    /**
     * Request code sent with the storage permission request from checkStoragePermission.
     */
    public static final int STORAGE_REQUEST = 2;

    /**
     * activityRef, context and hostActivity all point to this same activity, each typed
     * differently.
     */
    public BrowserActivity activityRef = this;
    public Context context = this;
    public Activity hostActivity = this;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public PageHandler helper;
    public ViewGroup webContainer;
    public ScrollWebView scrollWebView;
    public TouchWebView touchWebView;
    public String currentUrl;
    public EditText urlInput;
    public ProgressBar progressBar;
    public View loadingContainer;
    public View footerView;
    public TextView titleView;
    public View progressView;
    public View primaryButton;
    public View secondaryButton;
    public View tertiaryButton;
    public PopupWindow menuPopup;
    /**
     * Pending file-input callbacks for the system engine (Uri array), the X5 engine (Uri array)
     * and a single-Uri variant; each is answered at most once and then nulled.
     */
    public android.webkit.ValueCallback<Uri[]> systemFileCallback;
    public ValueCallback x5FileCallback;
    public ValueCallback filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the same application context that CoreApplication.onCreate stores in this static
        // field.
        CoreApplication.appContext = getApplicationContext();
        setContentView(R.layout.activity_browser);
        urlInput = findViewById(R.id.url_input);
        progressBar = findViewById(R.id.progress_bar);
        loadingContainer = findViewById(R.id.loading_container);
        footerView = findViewById(R.id.footer);
        titleView = findViewById(R.id.title_view);
        progressView = findViewById(R.id.progress_view);
        primaryButton = findViewById(R.id.primary_button);
        secondaryButton = findViewById(R.id.secondary_button);
        tertiaryButton = findViewById(R.id.tertiary_button);
        // The popup menu's content is a single white TextView showing the app name, sized to its
        // content.
        TextView menuText = new TextView(this);
        menuText.setText(R.string.app_name);
        menuText.setBackgroundColor(Color.WHITE);
        menuPopup = new PopupWindow(menuText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        urlInput.setOnFocusChangeListener(new WebViewHost(this, 0));
        urlInput.addTextChangedListener(new QueryTextWatcher(this, 0));
        loadingContainer.setOnClickListener(new HideOnClickListener(this, false, 0));
        // parseColor throws IllegalArgumentException when statusBarColor is not a valid colour
        // string such as the default #3F51B5.
        AppHelper.applyStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        // helper must be assigned before the send, because it is the handler that receives message
        // 1.
        helper = new PageHandler(this);
        helper.sendEmptyMessage(1);
        // A missing preference gives null, and equals(null) is false, so the non-cancellable
        // activation notice appears until the stored value matches the device id.
        if (!AppHelper.getDeviceId(this).equals(
                getPreferences(0).getString(StringDecoder.decodeSegment(DropdownDialog.unpack("")), null))) {
            new AlertDialog.Builder(this).setMessage(R.string.activation_notice).setCancelable(false)
                    .setPositiveButton(R.string.activate_button, new DialogActionListener(this,
                            getString(R.string.activation_title), getPackageName()))
                    .show();
        }
        // The update check runs on its own new thread and only when updateUrl is non-empty.
        if (!AppConfig.updateUrl.isEmpty()) {
            new Thread(new UpdateChecker(false, this, AppConfig.updateUrl)).start();
        }
    }

    public void showWebContainer() {
        webContainer.setVisibility(View.VISIBLE);
    }

    public void loadStartPage() {
        loadUrl(AppConfig.startUrl);
    }

    public void loadUrl(String url) {
        // currentUrl is recorded before the load, whichever engine handles it.
        currentUrl = url;
        if (webContainer instanceof BaseWebView) {
            scrollWebView.loadUrl(url);
        } else {
            touchWebView.loadUrl(url);
        }
    }

    public void applyCookies() {
        // Cookies are switched on through the X5 manager for both engines; third-party cookies are
        // then enabled on the active view through that engine's own manager.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (webContainer instanceof BaseWebView) {
            cookieManager.setAcceptThirdPartyCookies(scrollWebView, true);
        } else {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(touchWebView, true);
        }
    }

    /**
     * Asks to download a URL that names a file; hands any other URL to an app that can open it.
     * False when none can. Callers may run off the UI thread.
     */
    public boolean tryLoadUrl(BrowserActivity page, String url) {
        // Matching is a case-insensitive substring test over the whole URL, so an extension found
        // anywhere, for example inside a query string, opens the download dialog.
        String lower = url.toLowerCase();
        // The primary list is checked before the secondary one; the first match returns at once.
        for (String[] extensions : new String[][]{DisplayUtil.primaryExtensions, DisplayUtil.secondaryExtensions}) {
            for (String extension : extensions) {
                if (lower.contains(extension)) {
                    // The dialog is posted to the UI thread, since this method may run on another
                    // thread.
                    page.runOnUiThread(new DownloadDialogTask(page, page, url));
                    return true;
                }
            }
        }
        try {
            // Any other URL goes to an app that handles ACTION_VIEW; when none is installed,
            // startActivity throws ActivityNotFoundException and false is returned.
            page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void applyFullscreen(boolean fullscreen) {
        if (fullscreen) {
            // FLAG_FULLSCREEN hides the status bar for this window while it is set.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Shows the page title in the URL bar while it is not being edited. */
    public void navigateFromInput(String title) {
        // Skipping while focused keeps the title from overwriting what the user is typing.
        if (!urlInput.hasFocus()) {
            urlInput.setText(title);
        }
    }

    /** With the overlay gone, the page shows even if it has not yet loaded far enough to show itself. */
    public void onLoadingHidden() {
        webContainer.setVisibility(View.VISIBLE);
    }

    /** True when storage may be written; otherwise asks for the permission. */
    public boolean checkStoragePermission() {
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AppHelper.hasPermissions(this, permissions)) {
            return true;
        }
        // The user's answer arrives later and asynchronously, so false here only means the request
        // was made.
        requestPermissions(permissions, STORAGE_REQUEST);
        return false;
    }

    /** Opens the system's content picker for a page's file input. */
    public void showMenuDialog() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_chooser)), FILE_CHOOSER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        // A cancelled pick or a missing result gives a null URI, which is still passed on so that
        // the page's file input is released instead of left waiting.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // Each callback is nulled after its single use so that a later result cannot answer a
        // stale request; both array callbacks wrap the URI in a one-element array.
        if (systemFileCallback != null) {
            systemFileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            systemFileCallback = null;
        }
        if (x5FileCallback != null) {
            x5FileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            x5FileCallback = null;
        }
        if (filePathCallback != null) {
            // This callback takes the URI itself rather than an array.
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
    }
}
