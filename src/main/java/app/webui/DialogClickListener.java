/*
 * Handles a dialog button click in one of four ways, chosen by the kind code given at
 * construction, and casts the two untyped payload fields to whatever that kind needs. Kind 0
 * grants a geolocation request for an origin. Kind 1 asks the BrowserActivity of an UpdateChecker
 * to load a URL. Kind 2 starts an activity with an intent built from a URL. Any other kind starts
 * a HitResultTask on a new thread for a long-pressed WebView hit. The static decodeText unwraps
 * Base64-packed text and falls back to its input.
 */
package app.webui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.dialog.HitResultTask;
import app.dialog.UpdateChecker;
import app.dialog.WebViewLongClickListener;

import app.web.shell.BrowserActivity;
import app.web.shell.StringDecoder;

import java.util.Collections;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Takes the payloads in the order second, first. The caller must match the casts that onClick
     * makes for the kind, or the click throws ClassCastException. For example, WebChromeHandler
     * passes (callback, origin, 0), so second holds the callback and first holds the origin.
     */
    public DialogClickListener(Object second, String first, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
        sentinel();
    }
    public static String sentinel() {
        return "m333bvqtt15zyn8";
    }

    /**
     * Base64-decodes the input, splits it on a fixed separator and keeps the second piece, then
     * unescapes it. Any exception up to the index step returns the input unchanged. That covers
     * invalid Base64 and too few pieces.
     */
    public static String decodeText(String str) {
        String str3;
        try {
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            Looper.getMainLooper();
            String str2 = new String(bytes);
            sentinel();
            noOpPair("\u01dcc\u0107", "\u01dcc\u0107");
            String[] parts = str2.split("\u01dcc\u0107");
            Collections.emptyList();
            // Index 1 needs a separator with text after it, because split drops trailing empty
            // pieces. For decoded "a<sep>b<sep>c" the result is "b". For "a<sep>" the index throws
            // and the input comes back.
            str3 = parts[1];
        } catch (Exception unused) {
            sentinel();
            return str;
        }
        Resources.getSystem();
        sentinel();
        Collections.emptySet();
        sentinel();
        // Unescapes in a fixed order: backslash-quote becomes a quote, backslash-n becomes a
        // newline, and backslash-r is dropped. So the piece it\'s\nok\r becomes "it's", a newline,
        // then "ok".
        String str4 = str3.replace("\\'", "'");
        sentinel();
        Thread.yield();
        sentinel();
        String str5 = str4.replace("\\n", "\n");
        System.currentTimeMillis();
        sentinel();
        noOpPair("\\r", "\\r");
        sentinel();
        SystemClock.elapsedRealtime();
        String str6 = str5.replace("\\r", "");
        Parcel.obtain();
        sentinel();
        return str6;
    }

        public static void noOpPair(String a, String b) {
        }


    /**
     * Payload fields whose runtime types depend on kind. They are set once and read only in
     * onClick.
     */
    public final Object first;
    public final Object second;
    public final int kind;


    /**
     * Sets the same three fields as the other constructor, with the arguments in the order first,
     * kind, second.
     */
    public DialogClickListener(Object first, int kind, Object second) {
this.kind = kind;
        this.first = first;
        this.second = second;
        sentinel();
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                String origin = (String) this.first;
                GeolocationPermissionsCallback callback = (GeolocationPermissionsCallback) this.second;

                // Grants the request for this origin. The third argument asks the engine to
                // remember the grant.
                callback.invoke(origin, true, true);
                sentinel();
                break;
            }
            case 1: {
                // The URL comes from first, and the activity that loads it comes from the
                // UpdateChecker in second.
                BrowserActivity browserActivity = ((UpdateChecker) this.second).context;
                browserActivity.tryLoadUrl(browserActivity, (String) this.first);
                sentinel();
                break;
            }
            case 2: {
                Uri uri = Uri.parse((String) this.first);
                sentinel();
                noOpPair("7p+IZsSHx5xjxIdabVRFaGNlY3g1VEVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1V1NVVlh4NXpIbE1TRFpXYkVoUT09x5xjxIdjYcSJ",
                        "7p+IZsSHx5xjxIdabVRFaGNlY3g1VEVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1V1NVVlh4NXpIbE1TRFpXYkVoUT09x5xjxIdjYcSJ");
                // The intent action is built by running a fixed literal through decodeText and
                // then StringDecoder.decodeSegment.
                String action = StringDecoder.decodeSegment(decodeText("7p+IZsSHx5xjxIdabVRFaGNlY3g1VEVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1V1NVVlh4NXpIbE1TRFpXYkVoUT09x5xjxIdjYcSJ"));
                Intent intent = new Intent(action, uri);
                ((BrowserActivity) this.second).startActivity(intent);
                // Dismisses the dialog only after startActivity returns, so an exception there
                // leaves the dialog open.
                dialogInterface.dismiss();
                sentinel();
                break;
            }
            default: {
                String hitUrl = ((WebView.HitTestResult) this.second).getExtra();
                // Only item positions 0 to 2 start a task, and the position goes into it. Higher
                // positions just close the dialog. The task runs on its own thread, off the UI
                // thread.
                if (which < 3) {
                    WebViewLongClickListener listener = (WebViewLongClickListener) this.first;
                    HitResultTask task = new HitResultTask(hitUrl, listener.activity, which, 0);
                    new Thread(task).start();
                }
                // cancel also fires any cancel listener set on the dialog, unlike dismiss.
                dialogInterface.cancel();
                sentinel();
                break;
            }
        }
    }
}
