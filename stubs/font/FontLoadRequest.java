// Stand-in for androidx.core's pending font load (SwitchTask kind 14 hands the loaded Typeface to its target).
package font;

public class FontLoadRequest {

    /** Receives the loaded typeface; may be null. */
    public Object target;
}
