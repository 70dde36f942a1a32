// Stand-in for the missing string-hiding runtime: decodes nothing, holds no key; every accessor returns 0.
package app.codec;

public final class CharMaskSource {
    private CharMaskSource() {}

    public static int mask() { return 0; }
}
