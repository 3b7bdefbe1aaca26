package app.jobs;

/**
 * One status message of a download task, queued in its TaskDispatcher. The kind is the status:
 * -3 completed, -2 paused, -1 error, 1 pending, 2 connected, 3 progress, 4 wraps a nested message,
 * 5 retry. The payload is the task id.
 */
public class Job {

    public final Object payload;

    public final byte kind;

    public long loaded;

    public long total;

    public Throwable error;

    public int retries;

    public String label;

    public Job(int kind, int id) {
        this.kind = (byte) kind;
        this.payload = id;
    }

    public byte getKind() {
        return kind;
    }

    public int getLoaded() {
        return (int) Math.min(loaded, Integer.MAX_VALUE);
    }

    public int getTotal() {
        return (int) Math.min(total, Integer.MAX_VALUE);
    }

    public Throwable getError() {
        return error;
    }

    /** A connection that goes on from bytes already on disk. */
    public boolean isResumed() {
        return loaded > 0;
    }

    /** The ETag the server sent with the connection. */
    public String getLabel() {
        return label;
    }

    public int getRetries() {
        return retries;
    }
}
