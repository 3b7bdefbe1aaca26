/*
 * Finishes a pending system-WebView JsResult from a dialog button. Because which is ignored, each
 * instance stands for one button, and the page's script waits until cancel or confirm is called.
 */
package app.webui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** Answers a page's alert/confirm from a dialog button: kinds 0 and 2 cancel, 1 and 3 confirm. */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
            case 2:
                result.cancel();
                break;
            // Any kind outside 0 and 2, not only 1 and 3, falls through to confirm.
            default:
                result.confirm();
                break;
        }
    }
}
