/*
 * Robolectric tests for the download paths. A loopback HttpServer serves /files/report.pdf,
 * answers 404 for every other path and counts every request in hits. The tests cover the download
 * listener handing a link to another app, the confirm dialog and progress line that end in an
 * open-file dialog, one retry after an HTTP error, an existing file completed without a request, a
 * toast requested from a thread without a looper, shortened names in the confirmation, and
 * JsBridge saving a data URL and setting CoreApplication.ready. setUp and tearDown reset the
 * static config, the file-name map and any files the bridge wrote.
 */
package app.task2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.actions.ConfirmDialog;
import app.actions.ViewActionListener;
import app.dialog.AppHelper;
import app.dialog.DisplayUtil;
import app.web.handler.AppConfig;
import app.web.handler.DialogHolder;
import app.web.shell.BrowserActivity;
import app.web.shell.CoreApplication;
import app.webui.JsBridge;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * 50,000 bytes, so the progress line's size text comes from AppHelper.formatFileSize of this
     * length.
     */
    private static final byte[] PDF = new byte[50_000];
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
    private static final String PNG_DATA = "data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts requests on every path, which gives the retry count and proves that an existing file
     * causes no request.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Files the bridge may write relative to the working directory; tearDown deletes each one.
     */
    private final List<File> written = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/files/report.pdf");
            // For 404 the length -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PDF.length : -1);
            if (found) {
                exchange.getResponseBody().write(PDF);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // These static settings must be in place before start builds the activity.
        AppConfig.startUrl = base + "/start";
        AppConfig.updateUrl = "";
        AppConfig.pullRefreshEnabled = true;
        AppConfig.deferStartPage = false;
        AppConfig.longPressDisabled = false;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppConfig.startUrl = "http://127.0.0.1:8080/";
        AppConfig.lightWeb = false;
        // The static name map is seeded by confirmationShowsTheShortFileName and would otherwise
        // leak into later tests.
        DisplayUtil.fileNames.clear();
        written.forEach(File::delete);
    }

    private BrowserActivity start(boolean lightWeb) {
        AppConfig.lightWeb = lightWeb;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 polls of 25 ms, about 10 seconds, idling the main looper each time; the
        // final assert fails if the condition never became true.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The activation notice is an AlertDialog of neither type. */
    private static <T> T latestDialog(Class<T> type) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null unless the latest dialog is of the asked type and showing.
        return type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : null;
    }

    @Test
    public void downloadHandOffOpensAnAppOrShowsTheToast() throws Exception {
        // With checkActivities(true), starting an intent that no activity resolves throws instead
        // of being recorded, so the toast path is taken.
        shadowOf(app).checkActivities(true);
        String page = base + "/page";
        // A text/html link is handed to another app instead of being downloaded; with no app
        // installed, the toast appears.
        shadowOf(start(false).touchWebView).getDownloadListener().onDownloadStart(page, "", "", "text/html", 0);
        waitFor(() -> "No app can open this link".equals(ShadowToast.getTextOfLatestToast()));
        DownloadListener x5 = shadowOf((WebView) start(true).scrollWebView.getView()).getDownloadListener();
        // Cleared so the wait below can only match a toast from the lightWeb listener.
        ShadowToast.reset();
        x5.onDownloadStart(page, "", "", "text/html", 0);
        waitFor(() -> "No app can open this link".equals(ShadowToast.getTextOfLatestToast()));

        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // Registers a viewer for http ACTION_VIEW with the DEFAULT category, so the same link now
        // resolves and no toast appears.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        ShadowToast.reset();
        x5.onDownloadStart(page, "", "", "text/html", 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getDataString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedDownloadShowsProgressAndOffersToOpenTheFile() throws Exception {
        BrowserActivity activity = start(false);
        shadowOf(activity.touchWebView).getDownloadListener()
                .onDownloadStart(base + "/files/report.pdf", "", "", "application/pdf", 0);
        waitFor(() -> latestDialog(ConfirmDialog.class) != null);
        ConfirmDialog confirm = latestDialog(ConfirmDialog.class);
        assertEquals("Download", confirm.title);
        assertEquals("Download report.pdf?", confirm.message);

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The footer shows as soon as the download is confirmed, before any data has arrived.
        assertEquals(View.VISIBLE, activity.footerView.getVisibility());
        waitFor(() -> latestDialog(DialogHolder.class) != null);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
        assertArrayEquals(PDF, Files.readAllBytes(file.toPath()));
        // The progress bar is hidden again once the download completes.
        assertEquals(View.GONE, activity.progressView.getVisibility());
        // The size units and the percent pattern are hidden strings: the line shows what they give.
        String size = AppHelper.formatFileSize(PDF.length);
        String line = activity.titleView.getText().toString();
        // The line holds the file name, then downloaded/total size, then the percentage; sizes are
        // equal at the end.
        assertTrue(line, line.startsWith("report.pdf\n" + size + "/" + size + " ") && line.contains("100% "));
        assertEquals("Saved to " + file.getPath(), ShadowToast.getTextOfLatestToast());
        DialogHolder open = latestDialog(DialogHolder.class);
        assertEquals("File saved to " + file.getPath() + ". Open it?", shadowOf(open).getMessage().toString());

        open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("", intent.getAction()); // the action is a hidden string
        // The file is offered through a content URI with the app.web.browser authority, the
        // canonical path under /root.
        assertEquals("content://app.web.browser", intent.getScheme() + "://" + intent.getData().getAuthority());
        assertEquals("/root" + file.getCanonicalPath(), intent.getData().getPath());
        assertEquals("application/pdf", intent.getType());
    }

    @Test
    public void engineEndsAnHttpErrorAndCompletesAnExistingFileAtOnce() throws Exception {
        BrowserActivity activity = start(false);
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Starts the download directly with a null view; ViewActionListener does not read it here.
        new ViewActionListener(activity, base + "/files/missing.pdf", 0).onClick(null);
        // One retry (options 1), then the error message ends the task.
        waitFor(() -> hits.get() == 2 && TaskLists.instance.tasks.isEmpty());
        // Runs anything the ended task posted before checking that no file and no open dialog were
        // left.
        idle();
        assertFalse(new File(folder, "missing.pdf").exists());
        assertNull(latestDialog(DialogHolder.class));

        File existing = new File(folder, "old.pdf");
        // A file of that name already exists in Downloads, so the download must finish without
        // contacting the server.
        Files.write(existing.toPath(), new byte[]{1, 2});
        new ViewActionListener(activity, base + "/files/old.pdf", 0).onClick(null);
        waitFor(() -> latestDialog(DialogHolder.class) != null);
        // Still 2 from the missing-file run: the existing file caused no request.
        assertEquals(2, hits.get());
        assertEquals("Saved to " + existing.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastAskedForOnAThreadWithoutALooperShowsAndTheThreadGoesOn() throws Exception {
        BrowserActivity activity = start(false);
        // Starts from a null AppHelper.toast, the state a first call meets.
        AppHelper.toast = null;
        Thread thread = new Thread(() -> AppHelper.showToast(activity, "Saved"));
        thread.start();
        // The join timeout and the isAlive check show the call returned instead of blocking the
        // plain thread.
        thread.join(5000);
        assertFalse(thread.isAlive());
        // The toast itself is shown by a task posted to the main looper.
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmationShowsTheShortFileName() throws Exception {
        BrowserActivity activity = start(false);
        // A seeded map entry takes precedence over the name in the URL.
        DisplayUtil.fileNames.put("http://h/dl?f=1.zip", "known.zip");
        String query = "http://h/get?id=1&f=x.apk";
        // Zero-padded 32-character MD5 hex of the whole URL; the query URL's name is that hash
        // plus .apk.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(query.getBytes())));
        String[][] cases = {
                {"http://h/dl?f=1.zip", "known.zip"},
                {"http://h/dl/Setup.EXE", "setup.exe"},
                {"http://h/doc/Report.docx", "report.docx"},
                {query, (md5 + ".apk").substring(6)}, // the last 30 characters
                {"http://h/" + "a".repeat(40) + ".zip", "a".repeat(26) + ".zip"},
        };
        for (String[] c : cases) {
            // tryLoadUrl returns true when it takes the URL as a download and opens the
            // confirmation.
            assertTrue(activity.tryLoadUrl(activity, c[0]));
            ConfirmDialog dialog = latestDialog(ConfirmDialog.class);
            assertEquals(c[0], "Download " + c[1] + "?", dialog.message);
            // Dismissed so the next case finds its own newly shown dialog.
            dialog.dismiss();
        }
    }

    @Test
    public void pageScriptSavesADataUrlAndSetsReady() throws Exception {
        BrowserActivity activity = start(false);
        JsBridge bridge = (JsBridge) shadowOf(activity.touchWebView).getJavascriptInterface("");
        // The folder is a stripped string, so the name is taken relative to the working directory;
        // the stripped suffix "" makes the rename put "." + the sniffed type between all characters.
        String name = "t4shot.b";
        File saved = new File(name.replace("", ".png"));
        written.add(new File(name));
        written.add(saved);
        bridge.down(PNG_DATA, name);
        idle();
        // The file written under the given name is renamed, so only the renamed one remains.
        assertFalse(new File(name).exists());
        assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));
        assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals("File saved to " + saved.getPath() + ". Open it?",
                shadowOf(latestDialog(DialogHolder.class)).getMessage().toString());

        // ready is static, so it is set false first to show that the next call sets it.
        CoreApplication.ready = false;
        bridge.getSource(JsBridge.decodeText("ZWHEh2RlxId0cnVlZGXEh8eYw7rEiQ=="));
        assertTrue(CoreApplication.ready);
        // Source text that is not recognised leaves ready as it was.
        bridge.getSource("other");
        assertTrue(CoreApplication.ready);
        bridge.getSource(JsBridge.decodeText("w7rHmsSJZGXEh2ZhbHNlZGXEh8Wrx5zEiw=="));
        assertFalse(CoreApplication.ready);
    }

    @Test
    public void pageScriptDownloadRefusesBadNames() {
        BrowserActivity activity = start(false);
        JsBridge bridge = (JsBridge) shadowOf(activity.touchWebView).getJavascriptInterface("");
        // The refusal and error messages are stripped to ""; an empty name fails on the stripped
        // name characters (charAt on "").
        for (String name : new String[]{"t4noext", "../t4up.b", ""}) {
            written.add(new File(name));
            // After a reset the latest toast is null, so equality with "" proves each name
            // produced its own toast.
            ShadowToast.reset();
            bridge.down(PNG_DATA, name);
            idle();
            assertEquals(name, "", ShadowToast.getTextOfLatestToast());
            assertFalse(name, !name.isEmpty() && new File(name).exists());
        }
        // No refused name reached the open-file dialog.
        assertNull(latestDialog(DialogHolder.class));
    }
}
