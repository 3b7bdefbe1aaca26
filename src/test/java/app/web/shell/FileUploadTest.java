/*
 * Robolectric tests that drive the page file picker end to end. A chrome client's file chooser
 * entry is called with a recording callback, the activity must start a GET_CONTENT picker for
 * result, and the test feeds back a pick or a cancel and then checks what the callback received.
 * Both engine paths of BrowserActivity are covered, as well as FileChooserActivity. Every callback
 * value lands in one shared list in call order, so the assertions index into it by sequence. The
 * static AppConfig fields are set on each start and reset after each test because they outlive the
 * activity.
 */
package app.web.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.actions.FileChooserClient;
import app.web.handler.AppConfig;
import app.webui.ChromeClient;
import app.webui.WebChromeHandler;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

    /**
     * The data of every successful pick, so it is the value each answered callback must deliver,
     * either alone or inside a one-element array.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/file/7");

    /**
     * Values from every recorder() callback in arrival order. JUnit makes a new instance for each
     * test method, so the list starts empty in each test.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * AppConfig fields are static, so without this reset the values set by start() would carry
     * into later tests in the same JVM.
     */
    @After
    public void restoreDefaults() {
        AppConfig.lightWeb = false;
        AppConfig.startUrl = "http://127.0.0.1:8080/";
        AppConfig.updateUrl = "";
    }

    /**
     * Builds and fully sets up a BrowserActivity on the chosen engine, where lightWeb true means
     * the X5 path. It then idles the main looper so that work posted during creation has run
     * before any assertion.
     */
    private BrowserActivity start(boolean lightWeb) {
        AppConfig.lightWeb = lightWeb;
        AppConfig.startUrl = "http://127.0.0.1:8080/upload";
        AppConfig.updateUrl = "";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The picker the activity started (GET_CONTENT, maybe inside a chooser), answered with the given result. */
    private Intent answerPicker(Activity activity, int requestCode, boolean picked) {
        // Pops the oldest unconsumed startActivityForResult. Each picker must be answered before
        // the next chooser call, or a later call would read an earlier picker.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // The activity may wrap GET_CONTENT in ACTION_CHOOSER, so EXTRA_INTENT is unwrapped to let
        // both forms pass the action check.
        Intent picker = Intent.ACTION_CHOOSER.equals(started.intent.getAction())
                ? started.intent.getParcelableExtra(Intent.EXTRA_INTENT) : started.intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Delivers the result under the started intent's request code. A pick carries PICKED as
        // data, while a cancel sends RESULT_CANCELED with no data intent.
        shadowOf(activity).receiveResult(started.intent, picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                picked ? new Intent().setData(PICKED) : null);
        return picker;
    }

    /**
     * It is generic so that one recorder can serve both the Uri[] callback of onShowFileChooser
     * and the single-Uri callback of openFileChooser.
     */
    private <T> ValueCallback<T> recorder() {
        return answers::add;
    }

    @Test
    public void uploadHandsThePickedUriToTheWaitingCallbackOnBothEngines() {
        // System engine: ChromeClient keeps the callback, the picker opens, the pick answers it.
        BrowserActivity system = start(false);
        WebChromeClient chrome = shadowOf(system.touchWebView).getWebChromeClient();
        assertTrue(chrome instanceof ChromeClient);
        // The true return means the callback will be answered later. The null params show this
        // path does not need FileChooserParams.
        assertTrue(chrome.onShowFileChooser(system.touchWebView, recorder(), null));
        assertTrue(system.systemFileCallback != null);
        answerPicker(system, BrowserActivity.FILE_CHOOSER_REQUEST, true);
        // Index 0 holds the first value recorded in this test.
        assertArrayEquals(new Uri[] {PICKED}, (Uri[]) answers.get(0));
        // The stored callback is cleared once it is answered.
        assertNull(system.systemFileCallback);
        // A cancelled pick answers null.
        chrome.onShowFileChooser(system.touchWebView, recorder(), null);
        answerPicker(system, BrowserActivity.FILE_CHOOSER_REQUEST, false);
        // Index 1: a cancel answers the same kind of callback with null instead of an array.
        assertNull(answers.get(1));
        assertNull(system.systemFileCallback);

        // X5 engine: the X5 view falls back to a system view whose chrome client hands on to WebChromeHandler.
        answers.clear();
        BrowserActivity x5 = start(true);
        assertTrue(x5.scrollWebView.getWebChromeClient() instanceof WebChromeHandler);
        // Without an X5 core, getView() is the system WebView the X5 view wraps, and Robolectric
        // records the engine calls on that view.
        WebView view = (WebView) x5.scrollWebView.getView();
        WebChromeClient engine = shadowOf(view).getWebChromeClient();
        assertTrue(engine.onShowFileChooser(view, recorder(), null));
        // The X5 path keeps its callback in its own field, separate from systemFileCallback.
        assertTrue(x5.x5FileCallback != null);
        answerPicker(x5, BrowserActivity.FILE_CHOOSER_REQUEST, true);
        assertArrayEquals(new Uri[] {PICKED}, (Uri[]) answers.get(0));
        assertNull(x5.x5FileCallback);
        // The older openFileChooser entry: its callback is kept apart and gets a single Uri, or null on cancel.
        engine.openFileChooser(recorder(), "image/*", "");
        // The older entry's callback goes into filePathCallback, not into x5FileCallback.
        assertTrue(x5.filePathCallback != null);
        answerPicker(x5, BrowserActivity.FILE_CHOOSER_REQUEST, true);
        // A bare Uri rather than an array, at index 1 after the earlier pick.
        assertEquals(PICKED, answers.get(1));
        // An empty accept type still opens the same GET_CONTENT picker under the same request
        // code.
        engine.openFileChooser(recorder(), "", "");
        answerPicker(x5, BrowserActivity.FILE_CHOOSER_REQUEST, false);
        assertNull(answers.get(2));
        assertNull(x5.filePathCallback);
        // Exactly three values, one for each chooser call, so no callback was answered twice.
        assertEquals(3, answers.size());
    }

    @Test
    public void fileChooserActivityAnswersThroughFileChooserClient() {
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/upload"));
        // The start intent's data URL is the page this activity loads, as the load assertion below
        // confirms.
        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class, start).setup().get();
        // The X5 view is the first child of the content frame, so the activity uses it directly as
        // its content view.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView)
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(x5.getWebChromeClient() instanceof FileChooserClient);
        WebView view = (WebView) x5.getView();
        assertEquals("http://127.0.0.1:8080/upload", shadowOf(view).getLastLoadedUrl());
        WebChromeClient engine = shadowOf(view).getWebChromeClient();

        assertTrue(engine.onShowFileChooser(view, recorder(), null));
        assertTrue(activity.filePathCallback != null);
        // This activity answers on request code 1, not on BrowserActivity's constant.
        answerPicker(activity, 1, true);
        assertArrayEquals(new Uri[] {PICKED}, (Uri[]) answers.get(0));
        assertNull(activity.filePathCallback);
        // The older entry point's callback gets the single Uri.
        engine.openFileChooser(recorder(), "image/*", "");
        answerPicker(activity, 1, true);
        assertEquals(PICKED, answers.get(1));
    }
}
