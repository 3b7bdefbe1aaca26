/*
 * Robolectric tests for the update check and for the activation dialogs shown at start. The first
 * test serves an update document from a local HttpServer and waits until one request has been made
 * and no thread has UpdateChecker on its stack. It then checks that nothing threw uncaught and
 * that only the activation notice was shown. The second test walks from the notice to the code
 * form and confirms that no code is accepted. Static AppConfig values and the default
 * uncaught-exception handler are set per test and put back in @After.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.web.browser.R;
import app.web.handler.AppConfig;
import app.web.shell.BrowserActivity;

/** The update check against the update URL, and the activation code, which nothing passes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndActivationTest {
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreDefaults() {
        AppConfig.startUrl = "http://127.0.0.1:8080/";
        AppConfig.updateUrl = "";
        AppConfig.lightWeb = false;
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * The config is set before setup() so the activity reads these values while being created.
     */
    private static BrowserActivity start(String updateUrl) {
        AppConfig.startUrl = "http://127.0.0.1:8080/page";
        AppConfig.updateUrl = updateUrl;
        AppConfig.lightWeb = false;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Finds the check thread by looking for an UpdateChecker frame on any live thread's stack,
     * since the test holds no reference to that thread.
     */
    private static boolean updateCheckerRunning() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(UpdateChecker.class.getName())));
    }

    @Test
    public void updateCheckFetchesTheDocumentAndStopsQuietlyAtItsHiddenTagNames() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Failures on the worker thread would not reach the test thread, so they are collected
        // here and checked to be empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        AtomicInteger requests = new AtomicInteger();
        // The code drops the first character, so the document starts with a spare one; it then parses,
        // and the lookup of the first tag name, which is stripped, finds nothing.
        byte[] document = "#<?xml version=\"1.0\"?><a><b>1</b><c>2</c></a>"
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.xml", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, document.length);
            exchange.getResponseBody().write(document);
            exchange.close();
        });
        server.start();
        try {
            BrowserActivity activity = start("http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml");
            long end = System.currentTimeMillis() + 10_000;
            // Waits for at least one request first, so the loop cannot end before the checker
            // thread has even started.
            while (requests.get() == 0 || updateCheckerRunning()) {
                assertTrue("update check did not end", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            // Runs anything the worker posted to the main thread before dialogs are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, requests.get());
            assertTrue(uncaught.isEmpty());
            // the only dialog is the activation notice: the update dialog would have kept its thread in Looper.loop()
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            assertEquals(activity.getString(R.string.activation_notice),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // The activity is still running, so the check did not close the app.
            assertFalse(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void activationShowsTheDeviceIdAndAcceptsNoCode() {
        // An empty update URL; this test concerns only the activation notice shown at start.
        BrowserActivity activity = start("");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.activation_notice), shadowOf(notice).getMessage());
        // The notice can't be dismissed with Back; only its button leads on.
        assertTrue(notice.isShowing() && !shadowOf(notice).isCancelable());
        // The positive button opens the input dialog through a posted task, hence the idle below.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(input != notice && input.isShowing());
        // The form is a LinearLayout with the device-id field at child 2 and the code field at
        // child 4.
        LinearLayout form = (LinearLayout) shadowOf(input).getView();
        EditText deviceId = (EditText) form.getChildAt(2);
        assertEquals(AppHelper.getDeviceId(activity), deviceId.getText().toString());
        // A null key listener makes the device-id field read-only while its text can still be
        // selected.
        assertNull(deviceId.getKeyListener());
        EditText code = (EditText) form.getChildAt(4);

        // A six-character code is checked against a digest named by a stripped literal: MessageDigest.getInstance("")
        // fails, the expected code stays null and OK throws; a longer code stops at new Date("") on a stripped literal.
        code.setText("123456");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The check runs in a posted task, so its exception surfaces from the looper idle, not
        // from performClick.
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        code.setText("12345617");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertThrows(IllegalArgumentException.class, () -> shadowOf(Looper.getMainLooper()).idle());

        // Nothing was written to the activity's preferences, so neither code was stored as an
        // activation.
        assertTrue(activity.getPreferences(0).getAll().isEmpty());
        // No new dialog replaced the input dialog, which stays the latest one.
        assertSame(input, ShadowAlertDialog.getLatestAlertDialog());
    }
}
