// Stand-in for androidx.lifecycle's LifecycleRegistry (minified member names as the app calls them).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.function.Consumer;

public class r_2 {

    /** Told of each lifecycle event. */
    public final ArrayList<Consumer<Lifecycle.Event>> observers = new ArrayList<>();

    /** Handles a lifecycle event: tells the observers. */
    public void d(Lifecycle.Event event) {
        for (Consumer<Lifecycle.Event> observer : new ArrayList<>(observers)) {
            observer.accept(event);
        }
    }
}
