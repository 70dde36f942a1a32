// Stand-in for the missing string cipher: decodes nothing and returns its input unchanged.
package app.codec;

/**
 * Only static members; the private constructor blocks instances.
 */
public final class StringCipher {
    private StringCipher() {}

    /**
     * Hands back the very reference it was given, so null input comes back as null.
     */
    public static String decodePair(String s, char a, char b) { return s; }

    public static String decodeTriple(String s, char a, char b, char c) { return s; }
}
