package app.dispatch;

import app.dialog.AppHelper;
import app.task2.ServiceApi;

import com.tencent.smtt.sdk.DownloadListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one object (delegate) for a purpose picked by kind: 17 the X5 web view's download
 * listener (delegate: the BrowserActivity), 18 and 19 the permission results for ChromeClient and
 * WebChromeHandler, 23 a holder (the shared task runner, the download service, a download's
 * listener).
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

    /**
     * Kinds 18 and 19: the answer to the runtime permission request. The callers grant the page's
     * request themselves right after asking, so nothing is left to do here.
     */
    public void onResult(boolean granted) {
    }

    /** The download service holder: pauses the download with this id. */
    public void cancel(int id) {
        ((ServiceApi) delegate).pause(id);
    }
}
