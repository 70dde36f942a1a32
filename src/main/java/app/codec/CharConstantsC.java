// Stand-in for the missing string-hiding runtime: decodes nothing, holds no key; every accessor returns 0.
package app.codec;

public final class CharConstantsC {
    private CharConstantsC() {}

    public static int value() { return 0; }

    public static int constantC() { return 0; }

    public static int mask() { return 0; }

    public static int seed() { return 0; }
}
