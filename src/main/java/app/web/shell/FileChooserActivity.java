/*
 * Loads the URL from the launching intent into an X5 WebView whose chrome client is a
 * FileChooserClient. openFileChooser starts the system content picker with request code 1, and
 * onActivityResult then answers whichever of the two stored callbacks is set and clears it.
 */
package app.web.shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import app.actions.FileChooserClient;

/** X5 page (the intent's data URL) whose file-chooser requests (FileChooserClient) open the system content picker. */
public class FileChooserActivity extends Activity {

    public ValueCallback<Uri[]> filePathCallback;

    public ValueCallback<Uri> singleFileCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebChromeClient(new FileChooserClient(this));
        setContentView(webView);
        webView.loadUrl(getIntent().getDataString());
    }

    public static void openFileChooser(FileChooserActivity host) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        host.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result delivered here answers the pending
        // callbacks; a cancel or an empty result yields null.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (filePathCallback != null) {
            // The multi-file callback gets a one-element array, or null rather than an empty array
            // when nothing was picked.
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
            filePathCallback = null;
        }
        if (singleFileCallback != null) {
            // The single-file callback receives the URI directly and is cleared afterwards, so it
            // fires at most once.
            singleFileCallback.onReceiveValue(uri);
            singleFileCallback = null;
        }
    }
}
