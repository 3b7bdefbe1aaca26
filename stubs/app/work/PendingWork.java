// Stand-in for a library's pending-work holder (read by TaskRunnable's default kind).
package app.work;

public class PendingWork {

    public Object value;
}
