package app.dispatch;

import app.dialog.MessageEvent;

/** Process-wide event bus; keeps the last posted event for whoever reads it. */
public final class EventDispatcher {
    private static EventDispatcher instance;
    public MessageEvent lastEvent;

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void post(MessageEvent event) {
        lastEvent = event;
    }
}
