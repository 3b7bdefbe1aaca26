package app.task2;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.actions.ViewActionListener;
import app.dialog.AppHelper;
import app.dispatch.ClickAdapter;
import app.files.FileActions;
import app.io.FileNames;
import app.jobs.Job;
import app.jobs.ResultJob;
import app.web.shell.BrowserActivity;
import app.web.shell.StringDecoder;
import app.status.CompletionAdapter;
import app.task.TaskRunnable;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Couples a single task (a {@link RequestBuilder}) to the queue of {@link Job} messages that
 * carry its state transitions and hands each message over to the task's listener.
 */
public final class TaskDispatcher {

    /** The task's description; cleared once the task reaches a terminal state. */
    public RequestBuilder task;

    /** The worker configuration; it takes the task off the task list before a follow-up message is queued. */
    public WorkerConfig worker;

    /** The FIFO queue of messages waiting to be handed over. */
    public LinkedBlockingQueue queue;

    /** Returns a constant marker string. */
    public static String tag() {
        return "sjrn47b77f";
    }

    /**
     * Unwraps a Base64 encoded string and unescapes quotes and line breaks. The input is returned
     * unchanged when it cannot be unwrapped.
     */
    public static String unwrap(String encoded) {
        // Any decoding failure, including input that isn't valid Base64 or a decoded text with no
        // separator (so no second part), falls through to the catch block and returns the input as
        // is.
        String body;
        try {
            Resources.getSystem();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Locale.getDefault();
            String decoded = new String(bytes);
            tag();
            ViewConfiguration.getPressedStateDuration();
            // Only the text between the first and second occurrence of this three-character
            // separator is kept; anything after a second separator is dropped.
            String[] parts = decoded.split("\u01d6\u00fc\u0109");
            Calendar.getInstance();
            body = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        Thread.currentThread();
        tag();
        SystemClock.uptimeMillis();
        tag();
        System.nanoTime();
        // Order matters: escaped quotes first, then escaped "\n" becomes a real line break, then
        // escaped "\r" is removed entirely. For example, a'b\nc\r becomes a'b, a line break, then
        // c.
        String unquoted = body.replace("\\'", "'");
        Collections.emptyList();
        tag();
        tag();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        tag();
        noop("\\r", "\\r");
        tag();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        Resources.getSystem();
        tag();
        return result;
    }

    /** Does nothing. */
    public static void noop(String first, String second) {}

    /**
     * Takes the next message from the queue and hands it over to the task's listener.
     *
     * @throws IllegalArgumentException if the task has already been cleared
     */
    public final void run() {
        // Precondition: the queue holds at least one message, because the polled message is used
        // without a null check. Each enqueue schedules one run, and each run takes exactly one
        // message.
        Job message = (Job) queue.poll();
        byte status = message.getKind();
        RequestBuilder current = task;

        // A run scheduled after a terminal status has cleared the task fails here. The exception
        // text carries the message's status and the number of messages still queued.
        if (current == null) {
            int size = queue.size();
            int mode = FileNames.mode;
            Locale locale = Locale.ENGLISH;
            tag();
            Thread.currentThread();
            StringBuilder builder = new StringBuilder(StringDecoder.decode(unwrap("Ze6fiMSNx5bDvMSJWTJIRWc4ZWN4NVRFZzJOaGJsd25kQ0JvWVc1a2IzWmxjaUIwYUdVZ2JXVnpjMkZuWlN3Z2JtOGdiV0Z6ZEdWeUlIUnZJSEpsWTJWcGRtVWdkR2hwY3lCdFpYTnpZV2RsS0hOMFlYUjFjMXZIbk1lVXhJUEhtR0hFZ3c9PceWw7zEiWHFq8SP"))).append(status);
            tag();
            noop("xavHlsSPx5bDvMSJdzd6SG5NU0Z4NXpIbE1TRFhTa2djMmw2WlZ2SG5NZVV4SVBIbU1lY3hJVT3HlsO8xIliY8SR",
                    "xavHlsSPx5bDvMSJdzd6SG5NU0Z4NXpIbE1TRFhTa2djMmw2WlZ2SG5NZVV4SVBIbU1lY3hJVT3HlsO8xIliY8SR");
            builder.append(StringDecoder.decode(unwrap("xavHlsSPx5bDvMSJdzd6SG5NU0Z4NXpIbE1TRFhTa2djMmw2WlZ2SG5NZVV4SVBIbU1lY3hJVT3HlsO8xIliY8SR")))
                    .append(size);
            tag();
            Looper.getMainLooper();
            throw new IllegalArgumentException(builder.append("]").toString());
        }

        ClickAdapter listener = current.listener;
        // handle the status first, then the payload
        handleStatus(status);

        if (listener != null) {

            // A status 4 message wraps a nested message that is queued in its place. Any failure,
            // including the cast, is turned into a replacement message by the task's error mapper.
            // The task is taken off the task list before either one is queued.
            if (status == 4) {
                try {
                    Job nested = ((ResultJob) message).result;
                    worker.removeFromTaskList();
                    enqueue(nested);
                } catch (Throwable error) {
                    Job rewrapped = current.errorMapper.map(error);
                    worker.removeFromTaskList();
                    enqueue(rewrapped);
                }
            } else {
                ViewActionListener viewListener = (ViewActionListener) listener.delegate;
                switch (status) {
                    case -3: {
                        // The shown file name is the path joined with the name when appendName is
                        // set, or the path alone otherwise. It is null when the path is missing,
                        // or when appendName is set and the name is missing.
                        viewListener.activity.runOnUiThread(new TaskRunnable(7, listener));
                        BrowserActivity activity = viewListener.activity;
                        BrowserActivity owner = activity.activityRef;
                        String path = current.path;
                        boolean appendName = current.appendName;
                        String name = current.name;
                        int mode = FileNames.mode;
                        String shownPath = null;
                        if (path != null && appendName) {
                            path = name != null ? FileNames.join(path, name) : null;
                        }
                        if (path != null) {
                            FileActions.onSaved(owner, new File(path));
                        }
                        String savedFormat = activity.getString(2131492918);
                        String savedPath = current.path;
                        boolean savedAppendName = current.appendName;
                        String savedName = current.name;
                        if (savedPath != null) {
                            if (savedAppendName) {
                                if (savedName != null) {
                                    shownPath = FileNames.join(savedPath, savedName);
                                }
                            } else {
                                shownPath = savedPath;
                            }
                        }
                        AppHelper.showToast(activity, String.format(savedFormat, shownPath));
                        break;
                    }
                    case -2:
                        message.getLoaded();
                        message.getTotal();
                        break;
                    case -1:
                        message.getError();
                        break;
                    case 1:
                        message.getLoaded();
                        message.getTotal();
                        break;
                    case 2: {
                        WorkerConfig cfg = current.config;
                        message.isResumed();
                        message.getLabel();
                        long offset = cfg.startOffset;
                        message.getTotal();
                        break;
                    }
                    case 3: {
                        WorkerConfig cfg = current.config;
                        int loaded = message.getLoaded();
                        long totalSize = cfg.totalSize;
                        // clamp to the int range
                        int total = totalSize > 2147483647L ? Integer.MAX_VALUE : (int) totalSize;
                        long loadedBytes = loaded;
                        String loadedText = AppHelper.formatFileSize(loadedBytes);
                        tag();
                        ViewConfiguration.getLongPressTimeout();
                        long totalBytes = total;
                        String transferred = loadedText + "/" + AppHelper.formatFileSize(totalBytes);
                        String percentText;
                        // The percentage is computed only for a positive total, which avoids
                        // dividing by zero.
                        if (total > 0) {
                            tag();
                            noop("x5THmsSJx5bDvMSJWThlY3hKUEhuTWVVeElNakxqQXd4NXpIbE1TRFk4TzZ4Sk09x5bDvMSJw7zHmsSL",
                                    "x5THmsSJx5bDvMSJWThlY3hKUEhuTWVVeElNakxqQXd4NXpIbE1TRFk4TzZ4Sk09x5bDvMSJw7zHmsSL");
                            // The multiplication is done in long so a large loaded count times 100
                            // cannot overflow. The result is integer division; for example, 512 of
                            // 2048 gives 25.
                            percentText = new DecimalFormat(StringDecoder.decode(unwrap("x5THmsSJx5bDvMSJWThlY3hKUEhuTWVVeElNakxqQXd4NXpIbE1TRFk4TzZ4Sk09x5bDvMSJw7zHmsSL")))
                                    .format(loadedBytes * 100L / totalBytes);
                            tag();
                            Thread.yield();
                            percentText += "%";
                        } else {
                            tag();
                            percentText = StringDecoder.decode(unwrap("x5rHmMSLx5bDvMSJeDVSaHhKWEhuTWVVeElNd0xqQXdKY2VjeDVURWcySmt4SUU9x5bDvMSJw7zun4jEjQ=="));
                        }
                        TextView view = viewListener.activity.titleView;
                        String name = current.name;
                        tag();
                        Thread.currentThread();
                        view.setText(name + "\n" + String.format(viewListener.activity.getString(2131492927),
                                transferred, percentText, AppHelper.formatFileSize(cfg.stats.kibPerSecond * 1024L)));
                        break;
                    }
                    case 5:
                        message.getError();
                        message.getRetries();
                        message.getLoaded();
                        break;
                }
            }
        }
        tag();
    }

    /**
     * Clears the task once the status is a terminal one, reporting any messages that are still
     * waiting in the queue at that point.
     *
     * @param status the status announced by a {@link Job}
     */
    public final void handleStatus(int status) {
        // Messages still waiting when a terminal status arrives are reported but left in the
        // queue. The report gets this dispatcher, the head message's payload, the queue size and
        // the head's status.
        if (CompletionAdapter.isTerminal(status)) {
            if (!queue.isEmpty()) {
                Job head = (Job) queue.peek();
                Object[] args = {this, head.payload, queue.size(), head.getKind()};
                tag();
                TimeUnit.values();
                CompletionAdapter.report(this,
                        StringDecoder.decode(unwrap("YsO8xJHHlsO8xIlaTU81eElmSG5NZVV4SU4wYUdVZ2JXVnpjMlZ1WjJWeVd5VnpYU2gzYVhSb0lHbGtXeVZrWFNrZ2FHRnpJR0ZzY21WaFpIa2dZV05qYjIxd2JHbHphR1ZrSUdGc2JDQm9hWE1nYW05aUxDQmlkWFFnZEdobGNtVWdjM1JwYkd3Z1lYSmxJSE52YldVZ2JXVnpjMkZuWlhNZ2FXNGdjR0Z5WTJWc0lIRjFaWFZsV3lWa1hTQnhkV1YxWlMxMGIzQXRjM1JoZEhWeld5VmtYY2VjeDVURWc4ZWF3N3JFaHc9PceWw7zEiceaZsST")),
                        args);
            }
            // Once the task is cleared, enqueue drops new messages and any further run throws.
            this.task = null;
        }
        tag();
    }

    /**
     * Queues a message and schedules its hand-over. Without a listener the message's status is
     * only handled.
     *
     * @param message the message to queue
     */
    public final void enqueue(Job message) {
        RequestBuilder current = task;
        // Messages arriving after the task is cleared are dropped without any notice.
        if (current == null) {
            tag();
            return;
        }
        // Without a listener nothing is queued. The status is still handled, so a terminal status
        // still clears the task.
        if (current.listener == null) {
            handleStatus(message.getKind());
        } else {

            queue.offer(message);

            ThreadPoolExecutor executor = TaskPool.executor;
            TaskPool pool = TaskPoolHolder.INSTANCE;
            // On the UI thread the message has been handed over already, so no run is scheduled
            // for it.
            if (!TaskPool.handOverOnMainThread(this)) {
                // flush the dispatchers that are still pending to the handler
                if (TaskPool.activeCount <= 0 && !pool.pending.isEmpty()) {
                    synchronized (pool.lock) {
                        // The pending set is checked again under the lock because it may have been
                        // drained since the first check. It is then cleared while the lock is
                        // still held.
                        if (!pool.pending.isEmpty()) {
                            for (TaskDispatcher dispatcher : pool.pending) {
                                Handler handler = pool.handler;
                                handler.sendMessage(handler.obtainMessage(1, dispatcher));
                            }
                        }
                        pool.pending.clear();
                    }
                }
                if (TaskPool.activeCount > 0) {
                    pool.submit(this);
                } else {
                    // hand over to the handler
                    Handler handler = pool.handler;
                    handler.sendMessage(handler.obtainMessage(1, this));
                }
            }
        }
        tag();
    }

    @Override
    public final String toString() {
        RequestBuilder current = task;
        int taskId;
        if (current == null) {
            // A cleared task is shown as -1, giving for example
            // "-1:app.task2.TaskDispatcher@1b2c3d".
            taskId = -1;
        } else {
            taskId = current.getId();
        }
        String identity = super.toString();
        int mode = FileNames.mode;
        tag();
        noop(":", ":");
        String result = String.format(Locale.ENGLISH, "%1$d:%2$s", taskId, identity);
        tag();
        return result;
    }
}
