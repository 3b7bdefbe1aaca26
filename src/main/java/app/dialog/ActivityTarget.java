package app.dialog;

/** Marks an activity that PageHandler (mode 1) holds by weak reference and answers. */
public interface ActivityTarget {
}
