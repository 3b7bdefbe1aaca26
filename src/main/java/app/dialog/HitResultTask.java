/*
 * One instance does one menu action in two hops. The worker-thread pass either does the blocking
 * save and toasts through AppHelper, or creates a copy with mode 1 and posts it to the UI thread.
 * saveImage returns the path it wrote so the toast can name it.
 */
package app.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.URLUtil;

import app.web.handler.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Image long-press menu job. Mode 0 runs on a worker thread: item 0 saves the image (fetched from
 * its URL, or decoded from a data URL) into the download folder and reports "saved to"; items 1
 * and 2 go on as mode 1 on the UI thread: 1 shares the image URL, 2 copies it to the clipboard.
 */
public final class HitResultTask implements Runnable {
    public final String url;
    public final Activity activity;
    public final int item;
    public final int mode;

    public HitResultTask(String url, Activity activity, int item, int mode) {
        this.url = url;
        this.activity = activity;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                if (item == 0) {
                    try {
                        // The string resource is used as a format with the saved path. Any
                        // failure, including network or parse errors from saveImage, becomes a
                        // toast of the exception's message; String.valueOf turns a null message
                        // into "null".
                        AppHelper.showToastOnMainThread(activity, String.format(activity.getString(2131492918), saveImage()));
                    } catch (Exception e) {
                        AppHelper.showToastOnMainThread(activity, String.valueOf(e.getLocalizedMessage()));
                    }
                } else {
                    // Other items repost with mode 1 so the chooser and clipboard calls run on the
                    // UI thread.
                    activity.runOnUiThread(new HitResultTask(url, activity, item, 1));
                }
                break;
            default:
                if (item == 1) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    activity.startActivity(Intent.createChooser(intent, activity.getString(2131492935)));
                } else {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(2131492934), url));
                }
                break;
        }
    }

    public final String saveImage() throws Exception {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File file;
        if (url.startsWith("data:")) {
            // E.g. "data:image/png;base64,..." gives the mime "image/png" and the file
            // "<millis>.png", and the text after the first comma goes to AppConfig.download. A
            // data URL without ';' makes substring throw, which run reports as a toast.
            String mimeType = url.substring(5, url.indexOf(";"));
            file = new File(folder, System.currentTimeMillis() + "." + mimeType.substring(mimeType.indexOf("/") + 1));
            AppConfig.download(url.substring(url.indexOf(",") + 1), file.getPath());
        } else {
            file = new File(folder, URLUtil.guessFileName(url, null, null));
            // Copies the stream in 8 KB chunks, replacing any file of the same name. Both streams
            // close even when the copy fails.
            try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        }
        return file.getPath();
    }
}
