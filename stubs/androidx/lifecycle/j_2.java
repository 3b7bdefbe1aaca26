// Stand-in for androidx.lifecycle's Lifecycle.Event (minified name; the events the app sends).
package androidx.lifecycle;

public enum j_2 {
    ON_PAUSE,
    ON_STOP
}
