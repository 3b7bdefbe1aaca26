package app.task2;

import app.message.StatusMessage;
import app.task.TaskRunnable;

/** Launch state of one download: 10 waiting in the launch pool, 11 handed to the service, -2 paused. */
public final class TaskLauncher {

    public final RequestBuilder request;

    public final Object lock = new Object();

    public volatile int status;

    public TaskLauncher(RequestBuilder request) {
        this.request = request;
    }

    public int getId() {
        return request.getId();
    }

    public StatusMessage buildError(Throwable error) {
        return request.errorMapper.map(error);
    }

    public void launch() {
        status = 10;
        TaskPool.executor.execute(new TaskRunnable(16, this));
    }
}
