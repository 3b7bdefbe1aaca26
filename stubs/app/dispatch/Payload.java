// Stand-in for a library's payload value (produced by helper.PayloadSource, delivered by SwitchTask kind 0).
package app.dispatch;

public class Payload {

    public final int kind;
    public final boolean flag;

    public Payload(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
