/*
 * Holds one process-wide static int, value, which starts at 0.
 */
package app.support;

public final class Flags {
    public static int value;
}
