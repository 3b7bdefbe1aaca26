// Stand-in for a library's payload consumer (SwitchTask kind 0).
package app.dispatch;

public interface Receiver {

    void receive(Payload payload);
}
