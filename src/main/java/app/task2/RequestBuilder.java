package app.task2;

import app.dispatch.ClickAdapter;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

/** One download: its URL, target folder and file name, listener, state and message queue. */
public final class RequestBuilder {

    public final String url;

    public final String path;

    /** The path is a folder and the name is appended to it. */
    public final boolean appendName;

    public final String name;

    /** How many times a failed transfer is tried again. */
    public int options;

    public final ClickAdapter listener;

    public final WorkerConfig config;

    public final WorkerConfig errorMapper;

    public final TaskDispatcher dispatcher;

    public RequestBuilder(String url, String path, String name, ClickAdapter listener) {
        this.url = url;
        this.path = path;
        this.appendName = true;
        this.name = name;
        this.listener = listener;
        this.config = new WorkerConfig(this);
        this.errorMapper = config;
        this.dispatcher = new TaskDispatcher();
        dispatcher.task = this;
        dispatcher.worker = config;
        dispatcher.queue = new LinkedBlockingQueue();
    }

    public static int idOf(String url, String path, boolean appendName) {
        return Objects.hash(url, path, appendName);
    }

    public int getId() {
        return idOf(url, path, appendName);
    }
}
