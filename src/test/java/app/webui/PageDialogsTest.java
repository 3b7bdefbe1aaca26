/*
 * Robolectric tests of how the page-facing chrome clients handle alert and confirm, fullscreen
 * video through custom views, web permission requests and geolocation prompts, mostly on both
 * engines through ENGINES. start() writes every AppConfig switch these paths read, builds the
 * activity and checks which chrome client was installed. restoreDefaults() puts those switches and
 * CoreApplication's static flags back. Callbacks are fired on the system WebView the engine calls
 * back on, the ConfirmDialog that results is taken as the latest AlertDialog, and its buttons are
 * pressed to see what reaches the page's JsResult or callback.
 */
package app.webui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.actions.ConfirmDialog;
import app.dialog.AppHelper;
import app.dispatch.ClickAdapter;
import app.dispatch.EventDispatcher;
import app.web.handler.AppConfig;
import app.web.shell.BrowserActivity;
import app.web.shell.CoreApplication;

/** JS dialogs, fullscreen video, web permission requests and the geolocation prompt, on both engines. */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    private static final String PAGE = "http://127.0.0.1:8080/page";
    /**
     * false is the system engine and true is X5, in that order in each loop.
     */
    private static final boolean[] ENGINES = {false, true};

    @After
    public void restoreDefaults() {
        AppConfig.startUrl = "http://127.0.0.1:8080/";
        AppConfig.lightWeb = false;
        AppConfig.pullRefreshEnabled = true;
        AppConfig.fullscreenVideoDisabled = false;
        AppConfig.fullscreenEnabled = false;
        AppConfig.showMenuOnVideo = false;
        AppConfig.orientationMode = "";
        // Fullscreen video handling sets these flags, so they must be cleared between tests.
        CoreApplication.ready = false;
        CoreApplication.paused = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BrowserActivity start(boolean x5) {
        AppConfig.startUrl = PAGE;
        AppConfig.lightWeb = x5;
        AppConfig.pullRefreshEnabled = true;
        AppConfig.fullscreenVideoDisabled = false;
        AppConfig.fullscreenEnabled = false;
        AppConfig.showMenuOnVideo = false;
        AppConfig.orientationMode = "";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        assertTrue(x5 ? activity.scrollWebView.getWebChromeClient() instanceof WebChromeHandler
                : shadowOf(activity.touchWebView).getWebChromeClient() instanceof ChromeClient);
        return activity;
    }

    /** The system WebView the engine calls back on; for X5 (no core) the one the X5 view wraps. */
    private static WebView systemView(BrowserActivity activity) {
        // Reads AppConfig.lightWeb, so it fits only the activity built by the latest start().
        return AppConfig.lightWeb ? (WebView) activity.scrollWebView.getView() : activity.touchWebView;
    }

    /**
     * Requires the latest alert dialog to be a ConfirmDialog that is showing and has the given
     * title resource and message. The isShowing check keeps an earlier, dismissed dialog from
     * passing.
     */
    private static AlertDialog shownDialog(BrowserActivity activity, int title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Plays the page's alert() or confirm(), presses a button and returns whether the page got OK. */
    private static boolean answer(BrowserActivity activity, boolean confirm, int button) {
        WebView view = systemView(activity);
        List<Boolean> answers = new ArrayList<>();
        // The receiver records getResult() each time the result is passed on to it.
        JsResult result = new JsResult(r -> answers.add(r.getResult()));
        String message = confirm ? "Delete it?" : "Saved";
        if (confirm) shadowOf(view).getWebChromeClient().onJsConfirm(view, PAGE, message, result);
        else shadowOf(view).getWebChromeClient().onJsAlert(view, PAGE, message, result);
        // Confirm and alert dialogs use different title resources, and both must show the page's
        // message unchanged.
        AlertDialog dialog = shownDialog(activity, confirm ? 2131492922 : 2131492921, message);
        dialog.getButton(button).performClick();
        idle();
        // Either button press must dismiss the dialog.
        assertFalse(dialog.isShowing());
        // Robolectric's JsResult records cancel() without passing it on; confirm() reaches the receiver
        boolean cancelled = shadowOf(result).wasCancelled();
        // So OK yields exactly [true], and the negative button leaves the list empty.
        assertEquals(cancelled ? List.of() : List.of(true), answers);
        return !cancelled;
    }

    @Test
    public void alertAndConfirmShowThePageMessageAndAnswerTheJsResult() {
        for (boolean x5 : ENGINES) {
            BrowserActivity activity = start(x5);
            assertTrue(answer(activity, false, BUTTON_POSITIVE));
            // On an alert, the negative button also cancels rather than confirming.
            assertFalse(answer(activity, false, BUTTON_NEGATIVE));
            assertTrue(answer(activity, true, BUTTON_POSITIVE));
            assertFalse(answer(activity, true, BUTTON_NEGATIVE));
        }
    }

    /** The X5 wrapper of the system view passes no custom view on, so X5's is called as its core would. */
    private static void showVideo(BrowserActivity activity, View video, int[] told) {
        if (AppConfig.lightWeb) activity.scrollWebView.getWebChromeClient().onShowCustomView(video, () -> told[0]++);
        else shadowOf(activity.touchWebView).getWebChromeClient().onShowCustomView(video, () -> told[0]++);
    }

    private static void hideVideo(BrowserActivity activity) {
        if (AppConfig.lightWeb) activity.scrollWebView.getWebChromeClient().onHideCustomView();
        else shadowOf(activity.touchWebView).getWebChromeClient().onHideCustomView();
    }

    private static boolean fullscreen(BrowserActivity activity) {
        // Tests the FLAG_FULLSCREEN bit of the window's current layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void fullscreenVideoIsShownOverTheWindowWithTheMenuAndRemovedAgain() {
        for (boolean x5 : ENGINES) {
            BrowserActivity activity = start(x5);
            // Set after start(), so the flag is read when the video is shown, not at creation.
            AppConfig.showMenuOnVideo = true;
            // Cleared so the next assertion can only see the event posted by this show.
            EventDispatcher.getInstance().lastEvent = null;
            View web = x5 ? activity.scrollWebView : activity.touchWebView;
            View video = new View(activity);
            int[] told = {0};

            showVideo(activity, video, told);
            // Showing a video posts an event with this code through the shared EventDispatcher.
            assertEquals(332341, EventDispatcher.getInstance().lastEvent.code);
            assertTrue(CoreApplication.paused);
            // orientationMode "": the system engine compares it with its encoded literal; X5's literal is stripped ("")
            assertEquals(x5, CoreApplication.ready);
            assertTrue(fullscreen(activity));
            // The page view is hidden while the video covers the window.
            assertEquals(View.GONE, web.getVisibility());
            assertEquals(activity.getWindow().getDecorView(), video.getParent());
            // The view is not told yet, and the menu popup is up at the same time as the video.
            assertTrue(told[0] == 0 && activity.menuPopup.isShowing());
            // After four seconds of looper time the popup has closed on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertFalse(activity.menuPopup.isShowing());

            // Hiding removes the video from the decor view, tells the view exactly once, shows the
            // page again and leaves fullscreen.
            hideVideo(activity);
            assertNull(video.getParent());
            assertEquals(1, told[0]);
            assertEquals(View.VISIBLE, web.getVisibility());
            assertFalse(fullscreen(activity));
            // system: "" is not its encoded literal, so portrait (1); X5's literal is stripped, so "" matches: landscape (0)
            assertEquals(x5 ? 0 : 1, activity.getRequestedOrientation());
        }
    }

    @Test
    public void videoIsToldAtOnceWhenFullscreenVideoIsDisabledOrAnotherIsShowing() {
        for (boolean x5 : ENGINES) {
            BrowserActivity activity = start(x5);
            // Read at show time, so setting it after start() still takes effect.
            AppConfig.fullscreenVideoDisabled = true;
            View web = x5 ? activity.scrollWebView : activity.touchWebView;
            View video = new View(activity);
            int[] told = {0};
            showVideo(activity, video, told);
            // The view is told at once, never attached, and the page stays visible.
            assertEquals(1, told[0]);
            assertNull(video.getParent());
            assertEquals(View.VISIBLE, web.getVisibility());

            AppConfig.fullscreenVideoDisabled = false;
            // Re-enabled, the first video is attached. The second show then arrives while that
            // video is showing.
            showVideo(activity, video, told);
            View second = new View(activity);
            showVideo(activity, second, told);
            // One from the disabled attempt plus one from the refused second video. The first
            // video stays shown and is not told.
            assertEquals(2, told[0]);
            assertNull(second.getParent());
            assertEquals(activity.getWindow().getDecorView(), video.getParent());
        }
    }

    @Test
    public void cameraAndMicrophoneRequestIsGrantedWithTheResourcesAsked() {
        for (boolean x5 : ENGINES) {
            BrowserActivity activity = start(x5);
            String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
            List<String[]> granted = new ArrayList<>();
            PermissionRequest request = new PermissionRequest() {
                @Override public Uri getOrigin() { return Uri.parse(PAGE); }
                @Override public String[] getResources() { return asked; }
                @Override public void grant(String[] resources) { granted.add(resources); }
                // Any deny on this path fails the test.
                @Override public void deny() { throw new AssertionError("denied"); }
            };
            // Sent to the chrome client on the system view, which both engines route through.
            shadowOf(systemView(activity)).getWebChromeClient().onPermissionRequest(request);
            idle();
            assertEquals(1, granted.size());
            // Granted once, with exactly the resources the page asked for.
            assertArrayEquals(asked, granted.get(0));
            // the permission names are stripped literals (""), so no runtime permission is asked
            assertNull(shadowOf(activity).getLastRequestedPermission());
        }
        // Where a name is found, the request is answered by the app's permission: denied while it is asked for.
        BrowserActivity activity = start(false);
        List<String> answers = new ArrayList<>();
        PermissionRequest camera = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(PAGE); }
            @Override public String[] getResources() { return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { answers.add("grant"); }
            @Override public void deny() { answers.add("deny"); }
        };
        // Calls the helper directly with the real CAMERA name, which the engine path above never
        // reaches.
        AppHelper.requestPermissionsAsync(activity, new ClickAdapter(18, camera), Manifest.permission.CAMERA);
        // The first call asks for the runtime permission because the app does not hold it yet.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHelper.requestPermissionsAsync(activity, new ClickAdapter(18, camera), Manifest.permission.CAMERA);
        // The first request is denied while the permission is being asked for. After the grant,
        // the second one is granted.
        assertEquals(List.of("deny", "grant"), answers);
    }

    @Test
    public void geolocationPromptNamesTheHostAndAllowInvokesTheCallback() {
        BrowserActivity activity = start(true);
        WebView view = systemView(activity);
        String origin = "http://127.0.0.1:8080", allowed = origin + "truetrue";
        List<String> calls = new ArrayList<>();
        GeolocationPermissions.Callback callback = (o, allow, retain) -> calls.add(o + allow + retain);

        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, callback);
        // the text around the host is stripped (""); the first commit's super call grants at once
        AlertDialog dialog = shownDialog(activity, 2131492921, "127.0.0.1");
        // One call has already arrived before any button is pressed.
        assertEquals(List.of(allowed), calls);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle();
        // The positive button adds a second, identical allow.
        assertEquals(List.of(allowed, allowed), calls);

        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, callback);
        dialog = shownDialog(activity, 2131492921, "127.0.0.1");
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The second prompt and its negative press together add only one call to the two from the
        // first prompt.
        assertEquals(3, calls.size());
    }
}
