// Stand-in for a library's background call (DownloadDialogTask mode 1 runs it).
package app.tasks;

public interface ResultCallable {

    Object call() throws Exception;
}
