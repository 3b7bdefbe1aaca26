// Stand-in for a library's listener registry (lists of listeners keyed by event name, handed jobs by SwitchTask kind 12).
package registry;

import java.util.HashMap;
import java.util.LinkedList;

import kotlinx.coroutines.scheduling.h_2;

public class ListenerRegistry {

    /** Listeners by event name. */
    public final HashMap<String, LinkedList<Listener>> listeners = new HashMap<>();

    /** Hands the job to each listener of the list. */
    public static void deliver(LinkedList<Listener> list, h_2 job) {
        for (Listener listener : list) {
            listener.onJob(job);
        }
    }

    public interface Listener {
        void onJob(h_2 job);
    }
}
