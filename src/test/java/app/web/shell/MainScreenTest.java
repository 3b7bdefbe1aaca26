/*
 * Robolectric tests of BrowserActivity's main screen on both engines. They cover what a start
 * wires up, pull-to-refresh, progress and title handling, the loading overlay and the URL bar's
 * focus behaviour. Each test sets static AppConfig switches before start() builds the activity,
 * because creation reads them, and defaults() restores them along with touch mode. engine()
 * returns whichever ShadowWebView records loads, reloads and installed clients, so assertions read
 * the same way on either engine. Some checks use reflection or a listener's public fields to
 * confirm wiring that cannot be driven from outside.
 */
package app.web.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.actions.BrowserClient;
import app.actions.HideOnClickListener;
import app.actions.QueryTextWatcher;
import app.actions.WebViewHost;
import app.dialog.TbsLongClickListener;
import app.dispatch.ClickAdapter;
import app.web.browser.R;
import app.web.handler.AppConfig;
import app.webui.ChromeClient;
import app.webui.JsBridge;
import app.webui.WebChromeHandler;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Start page set before every test. Load assertions compare against it.
     */
    private static final String START = "http://127.0.0.1:8080/start";

    @Before
    public void settings() {
        // A phone user is in touch mode: no view takes the focus by itself at start.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Settings are written before start() because the activity reads them while it is being
        // created.
        AppConfig.startUrl = START;
        AppConfig.pullRefreshEnabled = true;
        AppConfig.deferStartPage = false;
        AppConfig.loadingLocked = false;
    }

    @After
    public void defaults() {
        AppConfig.startUrl = "http://127.0.0.1:8080/";
        AppConfig.lightWeb = false;
        AppConfig.pullRefreshEnabled = true;
        AppConfig.deferStartPage = false;
        AppConfig.loadingLocked = false;
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    private static BrowserActivity start(boolean x5) {
        // The engine is chosen per activity, so one test can build both kinds in turn.
        AppConfig.lightWeb = x5;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Where Robolectric records loads: the X5 view's system WebView, or the system view itself. */
    private static ShadowWebView engine(BrowserActivity activity) {
        // A null scrollWebView marks the system path, so touchWebView's shadow is used then.
        return shadowOf(activity.scrollWebView != null ? (WebView) activity.scrollWebView.getView() : activity.touchWebView);
    }

    @Test
    public void x5StartBuildsScrollWebViewThroughWebViewController() throws Exception {
        BrowserActivity activity = start(true);

        // With pull-to-refresh on, the X5 refresh-layout view becomes the container the pull
        // gesture moves.
        assertSame(activity.findViewById(R.id.x5_refresh_web_view), activity.webContainer);
        ShadowWebView engine = engine(activity);
        assertEquals(START, engine.getLastLoadedUrl());
        assertTrue(activity.scrollWebView.getWebChromeClient() instanceof WebChromeHandler);
        assertTrue(activity.scrollWebView.getWebViewClient() instanceof BrowserClient);
        assertTrue(engine.getJavascriptInterface("") instanceof JsBridge);
        assertTrue(engine.getOnLongClickListener() instanceof TbsLongClickListener);
        Object wrapper = engine.getDownloadListener(); // X5 wraps its listener for the system view
        ClickAdapter downloads = null;
        // Scans the wrapper's fields for one typed as X5's DownloadListener to get back the
        // listener the activity handed to X5.
        for (Field field : wrapper.getClass().getDeclaredFields()) {
            if (field.getType() == DownloadListener.class) {
                field.setAccessible(true);
                downloads = (ClickAdapter) field.get(wrapper);
            }
        }
        // kind and delegate show which ClickAdapter variant was installed and that it calls back
        // into this activity.
        assertEquals(17, downloads.kind);
        assertSame(activity, downloads.delegate);
        assertTrue(activity.scrollWebView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.scrollWebView.getSettings().getDomStorageEnabled());
        // Cookie acceptance is checked on X5's own CookieManager, not on the platform one.
        assertTrue(CookieManager.getInstance().acceptCookie());
        CookieSyncManager.getInstance(); // throws unless createInstance ran
        assertEquals(View.VISIBLE, activity.findViewById(R.id.light_pull_refresh_main_activity).getVisibility());
    }

    @Test
    public void pullDownReloadsThePageAndTheLayoutClosesOnBothPaths() {
        // Four runs: even runs use the system engine and odd runs use X5, and runs 2 and 3 also
        // defer the start page.
        for (int run = 0; run < 4; run++) {
            boolean x5 = run % 2 == 1;
            // The last two runs pull before any page has loaded (no URL yet).
            AppConfig.deferStartPage = run >= 2;
            BrowserActivity activity = start(x5);
            ViewGroup layout = activity.findViewById(
                    x5 ? R.id.light_pull_refresh_main_activity : R.id.pull_refresh_main_activity);
            // The gesture goes down at y=20, moves in 20-pixel steps to y=320 and comes up there,
            // a 300-pixel drag. Timestamps t plus y keep the events in time order.
            long t = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
            for (int y = 40; y <= 320; y += 20) {
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 340, MotionEvent.ACTION_UP, 100, 320, 0));

            // The suffix is hidden; the URL does not end with what the code makes of it, so: reload.
            assertEquals(1, engine(activity).getReloadInvocations());
            // Right after release, before the refresh completes, the content is still pushed down.
            assertTrue(activity.webContainer.getTranslationY() > 0);
            // TaskRunnable 8/9 completes the refresh; the layout scrolls the page back up.
            for (int i = 0; i < 30 && activity.webContainer.getTranslationY() != 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(0f, activity.webContainer.getTranslationY(), 0f);
        }
    }

    @Test
    public void withoutPullToRefreshThePlainWebViewsAreUsed() {
        // Set after settings() has run, so it overrides that method's true for this test.
        AppConfig.pullRefreshEnabled = false;
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity activity = start(x5);
            // Without the refresh layouts, the plain web view for each engine becomes the
            // container and the layout is GONE.
            assertSame(activity.findViewById(x5 ? R.id.os0r5_web_view : R.id.mock_shape_web_view), activity.webContainer);
            assertEquals(View.VISIBLE, activity.webContainer.getVisibility());
            assertEquals(View.GONE, activity.findViewById(
                    x5 ? R.id.light_pull_refresh_main_activity : R.id.pull_refresh_main_activity).getVisibility());
            assertEquals(START, engine(activity).getLastLoadedUrl());
        }
    }

    @Test
    public void progressHidesTheBarShowsThePageAndTheTitleGoesToTheUrlBar() {
        BrowserActivity system = start(false);
        ChromeClient chrome = (ChromeClient) engine(system).getWebChromeClient();
        // Hidden first, so the test can see progress make the page visible again.
        system.touchWebView.setVisibility(View.INVISIBLE);
        // At 30 the bar stays visible. At 50 it is hidden while the page is still invisible, and
        // the page only shows at 100.
        chrome.onProgressChanged(system.touchWebView, 30);
        assertEquals(View.VISIBLE, system.progressBar.getVisibility());
        chrome.onProgressChanged(system.touchWebView, 50);
        assertEquals(View.GONE, system.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, system.touchWebView.getVisibility());
        chrome.onProgressChanged(system.touchWebView, 100);
        assertEquals(View.VISIBLE, system.touchWebView.getVisibility());
        // The bar animates only from a held progress of 95, which only that animation sets: never here.
        assertNull(chrome.host.progressAnimator);
        chrome.onReceivedTitle(system.touchWebView, "System page");
        // The page title replaces the URL bar's text while the bar has no focus.
        assertEquals("System page", system.urlInput.getText().toString());

        BrowserActivity x5 = start(true);
        WebChromeHandler handler = (WebChromeHandler) x5.scrollWebView.getWebChromeClient();
        x5.scrollWebView.setVisibility(View.INVISIBLE);
        // On X5, 50 leaves the page invisible but 60 already shows it.
        handler.onProgressChanged(x5.scrollWebView, 50);
        assertEquals(View.GONE, x5.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, x5.scrollWebView.getVisibility());
        handler.onProgressChanged(x5.scrollWebView, 60);
        assertEquals(View.VISIBLE, x5.scrollWebView.getVisibility());
        assertNull(handler.host.progressAnimator);
        handler.onReceivedTitle(x5.scrollWebView, "X5 page");
        assertEquals("X5 page", x5.urlInput.getText().toString());
    }

    @Test
    public void loadingOverlayGoesOnClickAndWhenThePageFinishes() {
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity activity = start(x5);
            assertTrue(shadowOf(activity.loadingContainer).getOnClickListener() instanceof HideOnClickListener);
            activity.loadingContainer.performClick();
            assertEquals(View.GONE, activity.loadingContainer.getVisibility());

            // Shown again so that the page-finish path is tested separately from the click.
            activity.loadingContainer.setVisibility(View.VISIBLE);
            if (x5) {
                activity.scrollWebView.getWebViewClient().onPageFinished(activity.scrollWebView, START);
            } else {
                engine(activity).getWebViewClient().onPageFinished(activity.touchWebView, START);
            }
            assertEquals(View.GONE, activity.loadingContainer.getVisibility());
        }
    }

    @Test
    public void lockedLoadingOverlayStaysUnlessForced() {
        // With the lock on, neither a plain click nor a finished page may hide the overlay.
        AppConfig.loadingLocked = true;
        BrowserActivity activity = start(false);
        activity.loadingContainer.performClick();
        engine(activity).getWebViewClient().onPageFinished(activity.touchWebView, START);
        assertEquals(View.VISIBLE, activity.loadingContainer.getVisibility());
        // A listener built with true as its second argument hides the overlay despite the lock.
        new HideOnClickListener(activity, true, 0).onClick(activity.loadingContainer);
        assertEquals(View.GONE, activity.loadingContainer.getVisibility());
    }

    @Test
    public void urlBarClearsOnFocusAndShowsTheShortenedTitleWhenLeft() {
        BrowserActivity activity = start(false);
        assertTrue(activity.urlInput.getOnFocusChangeListener() instanceof WebViewHost);
        assertTrue(shadowOf(activity.urlInput).getWatchers().stream().anyMatch(w -> w instanceof QueryTextWatcher));
        ChromeClient chrome = (ChromeClient) engine(activity).getWebChromeClient();
        chrome.onReceivedTitle(activity.touchWebView, "Start page");

        // Gaining focus empties the bar so the user can type an address.
        activity.urlInput.requestFocus();
        assertEquals("", activity.urlInput.getText().toString());
        activity.urlInput.setText("http://127.0.0.1:8080/next"); // mode 0 of the watcher leaves typing alone
        // A title that arrives while the bar has focus must not overwrite what the user typed.
        chrome.onReceivedTitle(activity.touchWebView, "Late title");
        assertEquals("http://127.0.0.1:8080/next", activity.urlInput.getText().toString());

        // Robolectric's title is the URL. The keyboard service's name is hidden: no such service, so hiding the
        // keyboard ends in a NullPointerException after the title is shown.
        assertThrows(NullPointerException.class, () -> activity.urlInput.clearFocus());
        assertEquals("http://127.0.0...", activity.urlInput.getText().toString());
    }
}
