/*
 * A process-wide singleton whose getQueueHandler returns the same QueueHandler on every call.
 */
package app.task2;

public final class DownloadCenter {

    public static final DownloadCenter instance = new DownloadCenter();

    private final QueueHandler queueHandler = new QueueHandler();

    public QueueHandler getQueueHandler() {
        return queueHandler;
    }
}
