package app.dialog;

/** Event posted on EventDispatcher (332341: fullscreen video started). */
public final class MessageEvent {
    public final int code;

    public MessageEvent(int code) {
        this.code = code;
    }
}
