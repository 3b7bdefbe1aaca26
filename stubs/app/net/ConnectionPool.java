// Stand-in for OkHttp's RealConnectionPool (idle connections evicted by TaskRunnable kind 2's cleanup loop).
package app.net;

import java.io.Closeable;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ConnectionPool {

    /** Idle connections and the System.nanoTime() since which each is idle. */
    public final LinkedHashMap<Closeable, Long> idle = new LinkedHashMap<>();

    public int maxIdle = 5;

    public long keepAliveNanos = TimeUnit.MINUTES.toNanos(5);

    /**
     * Closes the connection idle longest if it is past the keep-alive or the pool holds too many:
     * returns 0 to run again at once, else the nanoseconds until the next one is due, or -1 when
     * nothing is left.
     */
    public synchronized long cleanup(long now) {
        Closeable oldest = null;
        long longestIdle = -1;
        for (Map.Entry<Closeable, Long> entry : idle.entrySet()) {
            long idleFor = now - entry.getValue();
            if (idleFor > longestIdle) {
                longestIdle = idleFor;
                oldest = entry.getKey();
            }
        }
        if (oldest == null) {
            return -1;
        }
        if (longestIdle < keepAliveNanos && idle.size() <= maxIdle) {
            return keepAliveNanos - longestIdle;
        }
        idle.remove(oldest);
        try {
            oldest.close();
        } catch (IOException ignored) {
        }
        return 0;
    }
}
