// Stand-in for the missing string-hiding runtime: decodes nothing, holds no key; every accessor returns 0.
package app.codec;

public final class CharKeyProvider {
    private CharKeyProvider() {}

    public static int charKey() { return 0; }
}
