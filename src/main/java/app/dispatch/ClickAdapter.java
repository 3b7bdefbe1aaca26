package app.dispatch;

import app.dialog.AppHelper;
import app.task2.ServiceApi;

import com.tencent.smtt.sdk.DownloadListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one object (delegate) for a purpose picked by kind: 17 the X5 web view's download
 * listener (delegate: the BrowserActivity), 18 and 19 the permission results for a page's
 * PermissionRequest from ChromeClient (system) and WebChromeHandler (X5), 23 a holder (the shared
 * task runner, the download service, a download's listener).
 */
public final class ClickAdapter implements DownloadListener {

    private static final ExecutorService tasks = Executors.newCachedThreadPool();

    public final int kind;

    public final Object delegate;

    public ClickAdapter(int kind) {
        this(kind, null);
    }

    public ClickAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /** Kind 17: hands the download on, as DownloadStartListener does for the system web view. */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        AppHelper.getSharedHolder().runTask(new SwitchTask(this, 2, url));
    }

    /** Kind 23: runs the task off the UI thread. */
    public void runTask(SwitchTask task) {
        tasks.execute(task);
    }

    /** Kinds 18 and 19: the page's request is granted only when the app holds the permission. */
    public void onResult(boolean granted) {
        if (kind == 18) {
            android.webkit.PermissionRequest request = (android.webkit.PermissionRequest) delegate;
            if (granted) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        } else if (kind == 19) {
            com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                    (com.tencent.smtt.export.external.interfaces.PermissionRequest) delegate;
            if (granted) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }
    }

    /** The download service holder: pauses the download with this id. */
    public void cancel(int id) {
        ((ServiceApi) delegate).pause(id);
    }
}
