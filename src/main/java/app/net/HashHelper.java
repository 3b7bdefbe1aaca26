package app.net;

import app.jobs.Job;
import app.task2.RequestBuilder;

import java.util.ArrayList;

/** The list of download tasks that are running. */
public final class HashHelper {

    public final ArrayList tasks = new ArrayList();

    public synchronized void add(RequestBuilder request) {
        if (!tasks.contains(request)) {
            tasks.add(request);
        }
    }

    public synchronized RequestBuilder get(int id) {
        for (Object task : tasks) {
            if (((RequestBuilder) task).getId() == id) {
                return (RequestBuilder) task;
            }
        }
        return null;
    }

    /** Takes the task off the list and hands it its last message. */
    public void remove(RequestBuilder request, Job message) {
        synchronized (this) {
            tasks.remove(request);
        }
        request.dispatcher.enqueue(message);
    }
}
