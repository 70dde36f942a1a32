// Stand-in for the missing string decoder: decodes nothing and returns its input unchanged.
package app.codec;

/**
 * Static-only; the private constructor blocks instances.
 */
public final class StringDecoder {
    private StringDecoder() {}

    /**
     * Each overload below returns the same reference passed as s, whatever its char arguments, so
     * equal input always gives equal output and null passes through without an exception.
     */
    public static String decode(String s, char a, char b) { return s; }

    public static String decode(String s, char a, char b, char c) { return s; }

    public static String decodeWithKey(String s, char a, char b) { return s; }

    public static String decodeWithExtraKey(String s, char a, char b, char c) { return s; }

    public static String decodeWithTwoKeys(String s, char a, char b) { return s; }

    public static String decodeWithThreeKeys(String s, char a, char b, char c) { return s; }

    public static String decodePair(String s, char a, char b) { return s; }

    public static String decodeTriple(String s, char a, char b, char c) { return s; }
}
