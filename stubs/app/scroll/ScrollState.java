// Stand-in for androidx.core's AutoScrollHelper.ClampedScroller (ramp-up / ramp-down state of an edge auto scroll).
package app.scroll;

public class ScrollState {

    public long startTime;

    /** When a stop was requested; -1 while none is. */
    public long stopTime = -1;

    /** Time of the last scroll step; 0 before the first. */
    public long lastTime;

    /** Ramp value when the stop was requested. */
    public float stopValue;

    public int rampUpDuration = 500;

    public int rampDownDuration = 500;

    /** Target velocity in pixels per ms (its sign is the direction). */
    public float velocity;

    /** The ramp value at a time: rises to 0.5 over rampUpDuration, then after a stop rises to 1 over rampDownDuration. */
    public float valueAt(long time) {
        if (time < startTime) {
            return 0f;
        }
        if (stopTime < 0 || time < stopTime) {
            return 0.5f * Math.min(Math.max((time - startTime) / (float) rampUpDuration, 0f), 1f);
        }
        return (1 - stopValue) + stopValue * Math.min(Math.max((time - stopTime) / (float) rampDownDuration, 0f), 1f);
    }
}
