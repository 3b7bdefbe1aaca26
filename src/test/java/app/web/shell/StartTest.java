/*
 * Checks a default start on the system engine. After setup and a looper idle, the start URL must
 * be loaded into touchWebView with page, chrome and download handlers installed and JavaScript on.
 * The refresh layout, the loading overlay and the status bar colour must also be in place.
 */
package app.web.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.actions.DownloadStartListener;
import app.actions.PageClient;
import app.web.browser.R;
import app.web.handler.AppConfig;
import app.webui.ChromeClient;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startBuildsTheSystemWebViewAndRequestsTheStartPage() {
        // Set before the build because the activity reads it while it is being created.
        AppConfig.startUrl = "http://127.0.0.1:8080/start";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.findViewById(R.id.system_refresh_web_view), activity.touchWebView);
        ShadowWebView webView = shadowOf(activity.touchWebView);
        assertEquals("http://127.0.0.1:8080/start", webView.getLastLoadedUrl());
        assertTrue(webView.getWebViewClient() instanceof PageClient);
        assertTrue(webView.getWebChromeClient() instanceof ChromeClient);
        assertTrue(webView.getDownloadListener() instanceof DownloadStartListener);
        assertTrue(activity.touchWebView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pull_refresh_main_activity).getVisibility());
        assertEquals(View.VISIBLE, activity.loadingContainer.getVisibility());
        // Compared as a full ARGB int, so alpha must be opaque as well.
        assertEquals(0xFF3F51B5, activity.getWindow().getStatusBarColor());
    }
}
