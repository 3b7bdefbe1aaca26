/*
 * Finishes a pending X5 JsResult when a dialog button is clicked. The which argument is never
 * read: only the kind fixed at construction decides whether the result is cancelled or confirmed.
 */
package app.webui;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** X5 twin of JsResultListener: kinds 0 and 2 cancel, 1 and 3 confirm. */
public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultClickListener(JsResult result, int kind) {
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
            // Every kind other than 0 or 2, including unexpected values, confirms the result.
            default:
                result.confirm();
                break;
        }
    }
}
