// Stand-in for androidx.lifecycle's LifecycleRegistry (minified member names as the app calls them).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.function.Consumer;

public class r_2 {

    /** Told of each lifecycle event. */
    public final ArrayList<Consumer<j_2>> observers = new ArrayList<>();

    /** Handles a lifecycle event: tells the observers. */
    public void d(j_2 event) {
        for (Consumer<j_2> observer : new ArrayList<>(observers)) {
            observer.accept(event);
        }
    }
}
