package app.dialog;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

/** X5 image long-press menu choice: items 0-2 run HitResultTask on the image URL, the last one closes the menu. */
public final class WebViewHost implements DialogInterface.OnClickListener {
    public final TbsLongClickListener listener;
    public final WebView.HitTestResult hitTestResult;

    public WebViewHost(TbsLongClickListener listener, WebView.HitTestResult hitTestResult) {
        this.listener = listener;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String hitUrl = hitTestResult.getExtra();
        if (which < 3) {
            new Thread(new HitResultTask(hitUrl, listener.activity, which, 0)).start();
        }
        dialogInterface.cancel();
    }
}
