// Stand-in for the missing string-hiding runtime: decodes nothing, holds no key; every accessor returns 0.
package app.codec;

public final class CharKeySource {
    private CharKeySource() {}

    public static int key() { return 0; }
}
