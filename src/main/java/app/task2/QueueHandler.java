package app.task2;

import java.util.ArrayList;

/** Requests parked until the download service can take them. */
public final class QueueHandler {

    public final ArrayList waiting = new ArrayList();

    public synchronized boolean isWaiting(RequestBuilder request) {
        return waiting.contains(request);
    }

    public synchronized void clearWaiting(RequestBuilder request) {
        waiting.remove(request);
    }
}
