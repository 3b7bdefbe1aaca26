package app.web.shell;

/**
 * Second stage of the code's string hiding. No decoder is written here: the input is handed back unchanged.
 */
public final class StringDecoder {

    public static String decodeSegment(String segment) {
        return segment;
    }

    public static String decode(String segment) {
        return decodeSegment(segment);
    }
}
