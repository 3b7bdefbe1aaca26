/*
 * Serves a fixed HTML page from a local HTTP server, points AppConfig.startUrl at it, then builds
 * BrowserActivity under Robolectric and prints what the screen shows: the URL the web view was
 * asked to load, the title, the visible view tree and any showing dialog. The start URL is
 * assigned before setup() runs the activity's create, start and resume steps.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.web.handler.AppConfig;
import app.web.shell.BrowserActivity;

/**
 * Start example (not a test): serves a page on 127.0.0.1, starts BrowserActivity with the start URL
 * pointed at it, and prints what the screen shows. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress() to build
        // the start URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] page = "<html><head><title>Local page</title></head><body>Hello</body></html>"
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            // The length given matches the bytes written next, so the response carries a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        AppConfig.startUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so their effects show before
        // anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.touchWebView;
        System.out.println("Web view asked to load: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Title: " + activity.getTitle());
        printVisible(activity.getWindow().getDecorView(), "");
        // Gives null when no dialog was created, which the check below handles.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog showing: " + dialog.getClass().getSimpleName());
        }
        server.stop(0);
    }

    /**
     * Prints the view tree depth first, two spaces deeper per level; an INVISIBLE or GONE view is
     * skipped with its whole subtree.
     */
    private static void printVisible(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id get an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        // A WebView is a ViewGroup, but its children are not walked.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisible(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
