package app.task2;

import app.message.StatusMessage;

/** The running state of one download: sizes, speed, and what happens when it is over. */
public final class WorkerConfig {

    /** The speed figure of the progress line. */
    public static final class Stats {
        /** KiB per second. */
        public volatile long kibPerSecond;
    }

    public final RequestBuilder request;

    public volatile long startOffset;

    public volatile long totalSize;

    public final Stats stats = new Stats();

    public WorkerConfig(RequestBuilder request) {
        this.request = request;
    }

    /** The task is over: it leaves the list of running tasks. */
    public void removeFromTaskList() {
        synchronized (TaskLists.instance) {
            TaskLists.instance.tasks.remove(request);
        }
    }

    public StatusMessage map(Throwable error) {
        return new StatusMessage(request.getId(), error);
    }
}
