// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (minified member names as the app calls them).
package androidx.lifecycle;

public class w_2 {

    /** Started activities. */
    public int a;

    /** Resumed activities. */
    public int b;

    /** Whether ON_PAUSE was sent. */
    public boolean c = true;

    /** Whether ON_STOP was sent. */
    public boolean d = true;

    /** The process lifecycle. */
    public final r_2 f = new r_2();
}
