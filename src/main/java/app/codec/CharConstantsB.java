// Stand-in for the missing string-hiding runtime: decodes nothing, holds no key; every accessor returns 0.
package app.codec;

public final class CharConstantsB {
    private CharConstantsB() {}

    public static int value() { return 0; }

    public static int getValue() { return 0; }

    public static int mask() { return 0; }
}
