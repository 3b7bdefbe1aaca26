package app.task2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.task.TaskRunnable;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hands the messages of download tasks to the UI thread. While downloads are running their
 * dispatchers are batched in pending and handed over together; otherwise each goes at once.
 */
public final class TaskPool {

    /** Runs the launches and the transfers. */
    public static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    /** Transfers running now. */
    public static int activeCount;

    public final LinkedBlockingQueue<TaskDispatcher> pending = new LinkedBlockingQueue<>();

    public final Object lock = new Object();

    public final Handler handler = new Handler(Looper.getMainLooper(), this::handle);

    private boolean handle(Message message) {
        if (message.what == 1) {
            new TaskRunnable(15, message.obj).run();
        } else {
            ArrayList<TaskDispatcher> batch = new ArrayList<>();
            synchronized (lock) {
                pending.drainTo(batch);
            }
            for (TaskDispatcher dispatcher : batch) {
                new TaskRunnable(15, dispatcher).run();
            }
        }
        return true;
    }

    static synchronized void count(int delta) {
        activeCount += delta;
    }

    /** On the UI thread a message is handed over at once, so nothing is left to schedule. */
    public static boolean handOverOnMainThread(TaskDispatcher dispatcher) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        new TaskRunnable(15, dispatcher).run();
        return true;
    }

    /** Adds the dispatcher to the batch; the first one of a batch schedules its hand-over. */
    public void submit(TaskDispatcher dispatcher) {
        synchronized (lock) {
            if (pending.isEmpty()) {
                handler.sendEmptyMessage(2);
            }
            pending.offer(dispatcher);
        }
    }
}
