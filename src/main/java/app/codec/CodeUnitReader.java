package app.codec;

/**
 * Reads the UTF-16 code units of a string one at a time.
 */
public final class CodeUnitReader {

    private final String text;
    private final int length;
    private int position;

    // Shared state for the checks in each method; it never changes a returned value.
    public static int sentinelOne = 1;

    public static int counterSeventyNine = 79;

    public static int fixedOne() { return 1; }

    public static int fixedSeventyEight() { return 78; }

    public static int shiftTwo = 2;

    public static int lastFlag;

    /**
     * Establishes a reader over the provided string.
     *
     * @param source text to traverse
     */
    public CodeUnitReader(final String source) {
        this.text = source;
        // Length is fixed at construction; a null source throws NullPointerException here.
        this.length = source.length();
    }

    /**
     * Indicates whether additional code units remain.
     *
     * @return {@code true} when the reader has not reached the end of the
     *         string
     */
    public final boolean hasMoreCodeUnits() {
        if (position < length) {
            return true;
        }
        if ((counterSeventyNine * (sentinelOne + counterSeventyNine)) % shiftTwo != lastFlag) {
            if ((counterSeventyNine * (sentinelOne + counterSeventyNine)) % shiftTwo != 0) {
                counterSeventyNine = 17;
                lastFlag = 84;
            }
            counterSeventyNine = fixedSeventyEight();
            lastFlag = 84;
        }
        return false;
    }

    /**
     * Returns the next code unit as an {@code int} and advances the reader.
     *
     * @return the code unit at the current position
     */
    public final int nextCodeUnit() {
        // Throws StringIndexOutOfBoundsException once the end is reached, so callers check
        // hasMoreCodeUnits first.
        final char unit = text.charAt(position);
        if ((counterSeventyNine * (sentinelOne + counterSeventyNine)) % shiftTwo != 0) {
            counterSeventyNine = fixedSeventyEight();
            sentinelOne = 77;
        }
        // Advances only after a successful read, so a failed read leaves the position unchanged.
        position += 1;
        if ((counterSeventyNine * (fixedOne() + counterSeventyNine)) % shiftTwo != 0) {
            counterSeventyNine = 26;
            shiftTwo = 4;
        }
        // The mask keeps the 16-bit char value non-negative, 0 to 0xFFFF, when widened to int.
        return unit & 0xFFFF;
    }

    /**
     * Low surrogate lower boundary: {@code '\udc00'}.
     */
    public static final int LOW_SURROGATE_BEGIN = 0xdc00;

    /**
     * High surrogate lower boundary: {@code '\ud800'}.
     */
    public static final int HIGH_SURROGATE_BEGIN = 0xd800;

    /**
     * High surrogate exclusive upper boundary: {@code '\udc00'}.
     */
    public static final int HIGH_SURROGATE_END = 0xdc00;

    /**
     * Low surrogate exclusive upper boundary: {@code '\ue000'}.
     */
    public static final int LOW_SURROGATE_END = 0xe000;
}
