/*
 * Robolectric tests for the image long-press menu on both engine views. start builds a
 * BrowserActivity from static AppConfig values and then grants or denies storage permission.
 * longPress plants a hit-test result on the pressed view and calls its installed long-click
 * listener directly, then returns any new dialog. The tests click menu items by index and poll
 * with await until work finished off the main thread posts its toast, clipboard entry or chooser.
 * A local HttpServer serves the image so the saved bytes and the request count can be checked, and
 * @After puts the static settings back.
 */
package app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.web.browser.R;
import app.web.handler.AppConfig;
import app.web.shell.BrowserActivity;

/** The image long-press menu on the system (WebViewLongClickListener) and X5 (TbsLongClickListener) views. */
@RunWith(RobolectricTestRunner.class)
public class LongPressTest {
    /**
     * Served over HTTP and embedded in a data URL; every save path is checked by comparing the
     * written file with exactly these bytes.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    /**
     * AppConfig fields are static, so the values start sets would otherwise carry into later
     * tests.
     */
    @After
    public void restoreDefaults() {
        AppConfig.startUrl = "http://127.0.0.1:8080/";
        AppConfig.lightWeb = false;
        AppConfig.longPressEnabled = true;
        AppConfig.longPressDisabled = false;
    }

    /**
     * The config is set before setup() so the activity is created with it. Permission is granted
     * or denied only afterwards, so what the listener sees is the state at long-press time.
     */
    private static BrowserActivity start(boolean x5, boolean granted) {
        AppConfig.startUrl = "http://127.0.0.1:8080/page";
        AppConfig.lightWeb = x5;
        AppConfig.longPressEnabled = true;
        AppConfig.longPressDisabled = false;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Runs the tasks the activity posted while starting, so the listeners are installed before
        // any press.
        shadowOf(Looper.getMainLooper()).idle();
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return activity;
    }

    /** The view the engine long-presses: the TouchWebView, or the system view the X5 view wraps (no X5 core). */
    private static WebView pressedView(BrowserActivity activity) {
        // With lightWeb the wrapped view's inner WebView carries the listener; otherwise the
        // TouchWebView does.
        return AppConfig.lightWeb ? (WebView) activity.scrollWebView.getView() : activity.touchWebView;
    }

    /** The engine reports what is under the finger and hands the long press to the installed listener; returns the menu, if one opened. */
    private static AlertDialog longPress(BrowserActivity activity, int type, String url, boolean handled) {
        // A snapshot of the latest dialog, so an older dialog still reported by the shadow is not
        // mistaken for a new menu.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        WebView view = pressedView(activity);
        // The listener reads the hit type and URL from getHitTestResult, so both are planted on
        // the shadow before the press.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        View.OnLongClickListener listener = shadowOf(view).getOnLongClickListener();
        // The listener type shows that the engine chosen by lightWeb installed its own listener.
        assertTrue(AppConfig.lightWeb ? listener instanceof TbsLongClickListener : listener instanceof WebViewLongClickListener);
        // The return value tells whether the listener consumed the press: false means the press
        // falls through to the view.
        assertEquals(handled, listener.onLongClick(view));
        // The menu may be posted rather than shown at once, so the looper is idled before reading
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Empties the started-activity queue, so a later peek or getNextStartedActivity sees only
        // what a menu item starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the menu first asks for the app's permissions (AppHelper.requestAppPermissions): not part of this test
        }
        // Reference comparison: the same dialog as before the press means no menu opened.
        return menu == before ? null : menu;
    }

    private static void assertMenu(BrowserActivity activity, AlertDialog menu) {
        // Title plus exactly four items in this order; the tests click by index, where 0 saves, 1
        // shares, 2 copies the link and 3 cancels.
        assertEquals(activity.getString(R.string.tip_title), shadowOf(menu).getTitle());
        assertArrayEquals(new CharSequence[]{activity.getString(R.string.save_image),
                activity.getString(R.string.image_item_1), activity.getString(R.string.image_item_2),
                activity.getString(R.string.cancel)}, shadowOf(menu).getItems());
    }

    /**
     * Polls for up to 10 seconds, idling the main looper every 10 ms so results posted from worker
     * threads get to run; fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String savedTo(BrowserActivity activity, File file) {
        // The saved_to format filled with the file path is the exact toast text a finished save
        // shows.
        return String.format(activity.getString(R.string.saved_to), file.getPath());
    }

    @Test
    public void systemImageMenuSavesTheServedImageAndShares() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, IMAGE.length);
            exchange.getResponseBody().write(IMAGE);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
            BrowserActivity activity = start(false, true);
            AlertDialog menu = longPress(activity, WebView.HitTestResult.IMAGE_TYPE, url, true);
            assertMenu(activity, menu);

            shadowOf(menu).clickOnItem(0);
            // The menu closes on the click itself, before the download has finished.
            assertFalse(menu.isShowing());
            // The file keeps the last path segment of the URL as its name and goes to the app's
            // own Downloads folder.
            File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pic.png");
            await(() -> savedTo(activity, saved).equals(ShadowToast.getTextOfLatestToast()));
            // Exactly one request: the save fetched the image once, with no retry or prefetch.
            assertEquals(1, requests.get());
            assertArrayEquals(IMAGE, Files.readAllBytes(saved.toPath()));

            // SRC_IMAGE_ANCHOR_TYPE, an image inside a link, opens the same menu as a plain image.
            menu = longPress(activity, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, url, true);
            assertMenu(activity, menu);
            shadowOf(menu).clickOnItem(1);
            // The chooser starts asynchronously, so the test waits for it instead of reading at
            // once.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The share intent carries the image URL as text, not the image bytes.
            assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void x5ImageMenuSavesADataUrlCopiesTheLinkAndCloses() throws Exception {
        BrowserActivity activity = start(true, true);
        // The data URL holds the same bytes, so this save decodes locally and makes no network
        // request.
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(IMAGE, Base64.NO_WRAP);
        // 8 is WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE and 5 below is IMAGE_TYPE, passed as
        // raw ints to the lightWeb listener.
        AlertDialog menu = longPress(activity, 8, dataUrl, true);
        assertMenu(activity, menu);
        shadowOf(menu).clickOnItem(0);
        // The file name is not known in advance, so the test waits for any toast ending in .png.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(".png"));
        // Formatting saved_to with an empty path gives the fixed prefix; cutting it off leaves the
        // path, which assumes the path ends the message.
        String prefix = String.format(activity.getString(R.string.saved_to), "");
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(prefix.length()));
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), saved.getParentFile());
        // A data URL has no file name, so the saved name is digits followed by the extension, for
        // example 1712.png.
        assertTrue(saved.getName().matches("\\d+\\.png"));
        assertArrayEquals(IMAGE, Files.readAllBytes(saved.toPath()));

        String link = "http://127.0.0.1:8080/pic.png";
        menu = longPress(activity, 5, link, true);
        shadowOf(menu).clickOnItem(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> clipboard.hasPrimaryClip());
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The copied link from before stays on the clipboard, which shows that Cancel copied
        // nothing and started nothing.
        menu = longPress(activity, 5, "http://127.0.0.1:8080/other.png", true);
        shadowOf(menu).clickOnItem(3);
        assertFalse(menu.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void noMenuWithoutStoragePermissionOffImagesOrWhenDisabled() {
        // Each check runs once with the system view and once with the lightWeb view.
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity activity = start(x5, false);
            // With permission denied the press is not consumed and no menu opens; the listener
            // instead asks for WRITE_EXTERNAL_STORAGE alone.
            assertNull(longPress(activity, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:8080/a.png", false));
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);

            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Several are held only when each one is: the last one granted does not hide an earlier refusal.
            assertFalse(AppHelper.hasPermissions(activity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}));
            // A link without an image, and an unknown hit with a null URL, open no menu even with
            // permission held.
            assertNull(longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:8080/", false));
            assertNull(longPress(activity, WebView.HitTestResult.UNKNOWN_TYPE, null, false));

            AppConfig.longPressEnabled = false;
            // With long press switched off the listener still returns true, consuming the press,
            // but shows nothing.
            assertNull(longPress(activity, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:8080/a.png", true));
        }
    }
}
