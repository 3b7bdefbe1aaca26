package app.dialog;

/** Held in AppHelper.dispatcher; nothing in the app calls it. */
public final class Dispatcher {
}
