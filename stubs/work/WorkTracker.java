// Stand-in for a library's tracker of active work ids (SwitchTask kind 13).
package work;

import java.util.HashSet;

public class WorkTracker {

    public final Owner owner = new Owner();

    /** Ids of the work that is queued or running. */
    public final HashSet<Integer> activeIds = new HashSet<>();

    /** Holds the queue the tracked work is in. */
    public static class Owner {
        public final WorkQueue queue = new WorkQueue();
    }
}
