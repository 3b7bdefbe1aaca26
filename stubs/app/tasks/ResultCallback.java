// Stand-in for a library's result consumer (DownloadDialogTask mode 1 posts to it; SwitchTask's default kind calls accept).
package app.tasks;

public interface ResultCallback {

    void accept(Object result);
}
