/*
 * The meaning of value depends on mode. In mode 0 it is a URL string that becomes a RequestBuilder
 * started through TaskLauncher; otherwise it is an EditText whose current text is put on the
 * clipboard without a label.
 */
package app.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import app.dispatch.ClickAdapter;
import app.task2.RequestBuilder;
import app.task2.TaskLauncher;
import app.web.shell.BrowserActivity;

/**
 * Mode 0: the download footer's start button; downloads the URL into the download folder and
 * listens to its progress. Mode 1: copies the activation dialog's device id.
 */
public final class ViewActionListener implements View.OnClickListener {

    public final BrowserActivity activity;

    public final Object value;

    public final int mode;

    public ViewActionListener(BrowserActivity activity, Object value, int mode) {
        this.activity = activity;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                String url = (String) value;
                activity.progressView.setVisibility(View.VISIBLE);
                String folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
                // The file name is guessed from the URL alone. ClickAdapter 23 holds this listener
                // as the download's listener. The id is derived from URL, folder and the
                // append-name flag, so the same URL always maps to the same id.
                RequestBuilder request = new RequestBuilder(url, folder, URLUtil.guessFileName(url, null, null),
                        new ClickAdapter(23, this));
                // Per the field's meaning, a failed transfer is tried one more time.
                request.options = 1;
                new TaskLauncher(request).launch();
                return;
            }
            default: {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EditText) value).getText()));
                return;
            }
        }
    }
}
