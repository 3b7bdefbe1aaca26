// Stand-in for a library's work queue (SwitchTask kind 13 cancels from it).
package work;

import java.util.LinkedList;

public class WorkQueue {

    public final LinkedList<WorkItem> items = new LinkedList<>();

    /** Removes the item, so it is not run. */
    public void cancel(WorkItem item) {
        items.remove(item);
    }
}
