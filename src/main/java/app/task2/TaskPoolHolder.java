/*
 * Holds the one TaskPool that batches download messages for the UI thread.
 */
package app.task2;

public final class TaskPoolHolder {

    public static final TaskPool INSTANCE = new TaskPool();
}
