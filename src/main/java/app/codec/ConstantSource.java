// Stand-in for the missing string-hiding runtime: decodes nothing, holds no key; every accessor returns 0.
package app.codec;

public final class ConstantSource {
    private ConstantSource() {}

    public static int getValue() { return 0; }

    public static int sourceValue() { return 0; }

    public static int charSeed() { return 0; }

    public static int valueSource() { return 0; }

    public static int seed() { return 0; }
}
