/*
 * start looks up a listed task by the same id RequestBuilder computes and registers a pause flag,
 * so one transfer runs per id. run then tries fetch up to retries + 1 times on TaskPool.executor,
 * queuing status messages to the task's dispatcher. Data streams into a .temp file that is renamed
 * into place on completion. pause only sets the flag the copy loop polls.
 */
package app.task2;

import app.io.FileNames;
import app.jobs.Job;
import app.jobs.ResultJob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The download service: fetches a task's URL into its file and reports each step to its dispatcher. */
public final class ServiceApi {

    /** Pause flags of the running transfers, by task id. */
    private final ConcurrentHashMap<Integer, AtomicBoolean> running = new ConcurrentHashMap<>();

    /** Starts the listed task with this URL and path; false when there is none or it already runs. */
    public boolean start(String url, String path, boolean pathAsDirectory, int retries) {
        int id = RequestBuilder.idOf(url, path, pathAsDirectory);
        RequestBuilder request = TaskLists.instance.get(id);
        AtomicBoolean paused = new AtomicBoolean();
        // putIfAbsent returns the flag of a transfer already running for this id, so a second
        // start is refused. A missing task registers nothing.
        if (request == null || running.putIfAbsent(id, paused) != null) {
            return false;
        }
        TaskPool.executor.execute(() -> run(request, retries, paused));
        return true;
    }

    public void pause(int id) {
        AtomicBoolean paused = running.get(id);
        if (paused != null) {
            paused.set(true);
        }
    }

    private void run(RequestBuilder request, int retries, AtomicBoolean paused) {
        int id = request.getId();
        TaskPool.count(1);
        request.dispatcher.enqueue(new Job(1, id));
        Job last;
        // With retries 1, attempt 0 fails and queues a retry message with retries 1; attempt 1
        // then fails, and its exception is mapped to the final message. A paused return is not an
        // exception and ends the loop at once.
        for (int attempt = 0; ; attempt++) {
            try {
                last = fetch(request, paused);
                break;
            } catch (Exception e) {
                if (attempt >= retries) {
                    last = request.errorMapper.map(e);
                    break;
                }
                Job retry = new Job(5, id);
                retry.error = e;
                retry.retries = attempt + 1;
                request.dispatcher.enqueue(retry);
            }
        }
        // The flag is removed before the final message, so start for this id can succeed again
        // from then on.
        running.remove(id);
        TaskPool.count(-1);
        // Only a completed fetch yields kind 4. It is queued directly and the task stays listed,
        // while paused and error results go through TaskLists.remove, which delists the task and
        // then queues the message.
        if (last.getKind() == 4) {
            request.dispatcher.enqueue(last);
        } else {
            TaskLists.instance.remove(request, last);
        }
    }

    private Job fetch(RequestBuilder request, AtomicBoolean paused) throws IOException {
        int id = request.getId();
        WorkerConfig config = request.config;
        File target = new File(request.appendName ? FileNames.join(request.path, request.name) : request.path);
        File temp = new File(target.getPath() + ".temp");
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException(code + " " + connection.getResponseMessage());
            }
            // Each attempt starts from byte 0 and overwrites the temp file. getContentLengthLong
            // gives -1 when the length is unknown.
            config.startOffset = 0;
            config.totalSize = connection.getContentLengthLong();
            Job connected = new Job(2, id);
            connected.total = config.totalSize;
            connected.label = connection.getHeaderField("ETag");
            request.dispatcher.enqueue(connected);
            target.getAbsoluteFile().getParentFile().mkdirs();
            long loaded = 0;
            long start = System.currentTimeMillis();
            long shown = start;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked after each read, so the chunk just read is dropped. loaded counts
                    // only the written bytes, and the temp file is left unrenamed.
                    if (paused.get()) {
                        Job stopped = new Job(-2, id);
                        stopped.loaded = loaded;
                        stopped.total = config.totalSize;
                        return stopped;
                    }
                    out.write(buffer, 0, n);
                    loaded += n;
                    long now = System.currentTimeMillis();
                    if (now - shown >= 200) {
                        shown = now;
                        progress(request, loaded, now - start);
                    }
                }
            }
            // A last report after the stream ends, so the final count is sent even when the last
            // chunk fell inside the 200 ms window.
            progress(request, loaded, System.currentTimeMillis() - start);
            // A failed rename throws and is retried like any other failure.
            if (!temp.renameTo(target)) {
                throw new IOException(target.getPath());
            }
            Job done = new Job(-3, id);
            done.loaded = loaded;
            done.total = loaded;
            return new ResultJob(done);
        } finally {
            connection.disconnect();
        }
    }

    private static void progress(RequestBuilder request, long loaded, long millis) {
        WorkerConfig config = request.config;
        // E.g. 2,097,152 bytes in 1,000 ms gives 2,097,152 bytes/s, then 2048 KiB/s. Math.max
        // keeps a 0 ms interval from dividing by zero.
        config.stats.kibPerSecond = loaded * 1000 / Math.max(1, millis) / 1024;
        Job progress = new Job(3, request.getId());
        progress.loaded = loaded;
        progress.total = config.totalSize;
        request.dispatcher.enqueue(progress);
    }
}
