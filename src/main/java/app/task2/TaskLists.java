/*
 * Holds the one shared list of running downloads, found by task id.
 */
package app.task2;

import app.net.HashHelper;

public final class TaskLists {

    public static final HashHelper instance = new HashHelper();
}
