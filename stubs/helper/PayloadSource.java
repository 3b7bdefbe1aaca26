// Stand-in for a library's payload producer (SwitchTask kind 0).
package helper;

import app.dispatch.Payload;

public class PayloadSource {

    private final int kind;
    private final boolean flag;

    public PayloadSource(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    /** A new payload of this source's kind and flag. */
    public Payload produce() {
        return new Payload(kind, flag);
    }
}
