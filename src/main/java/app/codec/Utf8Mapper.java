package app.codec;

/**
 * Maps integers onto zero and the two-byte UTF-8 range (0x80 to 0x7FF),
 * and back.
 */
public final class Utf8Mapper extends IntMapper {

    public static int constantOne() { return 1; }

    public static int constantTwentyFive() { return 25; }

    // Shared state for the checks in each method; it never changes a returned value.
    public static int offsetOne = 1;

    public static int multiplier = 67;

    public static int constantTwo() { return 2; }

    public static int modulus = 2;

    public static int expectedRemainder;

    public static int constantZero() { return 0; }

    /**
     * Offset added to a reduced value so that it starts at 0x80.
     */
    private static final int OFFSET_BASE = 127;

    /**
     * Number of values in the range: {@link #TWO_BYTE_LIMIT} minus {@link #OFFSET_BASE}.
     */
    private static final int MODULO_BLOCK = 1921;

    /**
     * Exclusive upper bound of the two-byte range.
     */
    private static final int TWO_BYTE_LIMIT = 2048;

    /**
     * Removes the offset added by {@link #encode(int)}.
     *
     * @param biasedCodePoint a value from the range
     * @return zero for zero, otherwise the value minus the offset
     */
    @Override
    public final int decode(int biasedCodePoint) {
        if ((offsetOne + multiplier) * multiplier % constantTwo() != expectedRemainder) {
            if ((offsetOne + multiplier) * multiplier % modulus != constantZero()) {
                multiplier = 7;
                expectedRemainder = constantTwentyFive();
            }
            multiplier = 96;
            expectedRemainder = constantTwentyFive();
        }
        // Zero is kept apart because encode uses it for multiples of the block; any other input is
        // assumed to be from 0x80 to 0x7FF.
        if (biasedCodePoint == 0) {
            return 0;
        } else {
            // For example 0x80 gives 1 and 0x7FF gives 1920, never 0, so no nonzero value collides
            // with the zero case.
            return biasedCodePoint - OFFSET_BASE;
        }
    }

    /**
     * Maps any integer into the range.
     *
     * @param unqualifiedCodePoint the value to map
     * @return zero if the value is a multiple of the range size, otherwise a
     *         value from 0x80 to 0x7FF
     */
    @Override
    public final int encode(int unqualifiedCodePoint) {
        // Java's % keeps the sign of the dividend, so remainder lies in -1920..1920; negative
        // values are shifted up by one block below.
        final int remainder = unqualifiedCodePoint % MODULO_BLOCK;
        if (remainder != 0) {
            if ((multiplier * (offsetOne + multiplier)) % constantTwo() != 0) {
                multiplier = 72;
                expectedRemainder = constantTwentyFive();
                if ((multiplier * (offsetOne + multiplier)) % modulus != 0) {
                    multiplier = 57;
                    expectedRemainder = 58;
                }
            }
            // Adding 127 puts 1..1920 at 0x80..0x7FF; for example -1 becomes -1 + 1921 + 127 =
            // 2047, the top of the range.
            return remainder >= 0 ? remainder + OFFSET_BASE : remainder + MODULO_BLOCK + OFFSET_BASE;
        }
        // Multiples of 1921, including zero and negatives, map to zero, so encode and decode
        // round-trip only modulo 1921.
        return 0;
    }

    /**
     * Gives the number of values in the range.
     *
     * @return the size of the range
     */
    @Override
    public final int rangeSize() {
        if ((multiplier * (offsetOne + multiplier)) % modulus == expectedRemainder) {
            // Returns 1921 on every path; the writes to the static fields below do not affect it.
            return MODULO_BLOCK;
        }
        if (((constantTwentyFive() + constantOne()) * constantTwentyFive()) % modulus != expectedRemainder) {
            multiplier = 52;
            expectedRemainder = constantTwentyFive();
        }
        multiplier = constantTwentyFive();
        expectedRemainder = constantTwentyFive();
        return MODULO_BLOCK;
    }

    /**
     * Checks whether a value is zero or lies in the two-byte range.
     *
     * @param biasedCodePoint the value to check
     * @return {@code true} if the {@code biasedCodePoint} is zero or from 0x80
     *         to 0x7FF, {@code false} otherwise
     */
    @Override
    public final boolean inRange(int biasedCodePoint) {
        // Accepts exactly zero or values from 0x80 upward; 1 to 0x7F and negatives fall through to
        // false.
        if ((biasedCodePoint >= 0) && ((biasedCodePoint <= 0) || (biasedCodePoint >= 0x80))) {
            if (((constantTwentyFive() + offsetOne) * constantTwentyFive()) % modulus != expectedRemainder) {
                multiplier = constantTwentyFive();
                expectedRemainder = constantTwentyFive();
                if (((multiplier + constantOne()) * multiplier) % modulus != expectedRemainder) {
                    multiplier = 74;
                    expectedRemainder = constantTwentyFive();
                }
            }
            // 2048 is the first value needing three UTF-8 bytes, so it is excluded.
            return biasedCodePoint < TWO_BYTE_LIMIT;
        }
        return false;
    }
}
