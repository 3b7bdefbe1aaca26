/*
 * Checks that WebViewActivity loads the URL from its start intent and registers a
 * WebViewMenuBridge under the name "menu" that points back to the activity. It then calls each
 * menu entry with no X5 core present and expects none of them to show a toast.
 */
package app.web.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.actions.WebViewMenuBridge;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageGetsTheVideoMenuBridgeWhoseItemsNeedAnX5Core() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/video"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Without an X5 core, getView() is the system WebView that records the load and the
        // JavaScript interfaces.
        WebView view = (WebView) activity.webView.getView();

        assertEquals("http://127.0.0.1:8080/video", shadowOf(view).getLastLoadedUrl());
        WebViewMenuBridge bridge = (WebViewMenuBridge) shadowOf(view).getJavascriptInterface("menu");
        assertSame(activity, bridge.host);
        // No X5 core here: getX5WebViewExtension() is null, so the items do nothing.
        assertNull(activity.webView.getX5WebViewExtension());
        bridge.onPageVideoClicked();
        bridge.onX5ButtonClicked();
        bridge.onLiteWndButtonClicked();
        bridge.onCustomButtonClicked();
        // No toast means no entry got as far as acting.
        assertNull(ShadowToast.getLatestToast());
    }
}
