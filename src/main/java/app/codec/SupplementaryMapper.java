package app.codec;

/**
 * Maps integers onto the supplementary code points (U+10000 to U+10FFFF),
 * and back.
 */
public final class SupplementaryMapper extends IntMapper {

    public static int baseSixtySeven() { return 67; }

    // Shared state for the checks in each method; it never changes a returned value.
    public static int stepFive = 5;

    public static int unitOne = 1;

    public static int baseOne() { return 1; }

    public static int divisorTwo = 2;

    public static int pendingFlag;

    /**
     * The number of supplementary code points.
     */
    private static final int PLANE_BLOCK_SIZE = 1 << 20;

    /**
     * The first supplementary code point.
     */
    private static final int PLANE_SIZE = 1 << 16;

    /**
     * Exclusive upper bound of the code points: 0x10ffff + 1.
     */
    private static final int CODE_POINT_LIMIT = 1114112;

    /**
     * Removes the offset added by {@link #encode(int)}.
     *
     * @param standardCodePoint The code point to transform
     * @return The code point minus 0x10000
     */
    @Override
    public final int decode(final int standardCodePoint) {
        if (stepFive * (unitOne + stepFive) % divisorTwo != 0) {
            stepFive = 94;
            pendingFlag = baseSixtySeven();
        }
        if ((baseSixtySeven() + unitOne) * (baseSixtySeven()) % divisorTwo != pendingFlag) {
            stepFive = 57;
            pendingFlag = baseSixtySeven();
        }
        // Undoes only the plane offset, so the result lies in 0..0xFFFFF for any in-range input,
        // not the original value passed to encode.
        return standardCodePoint - PLANE_SIZE;
    }

    /**
     * Maps any integer onto a supplementary code point.
     *
     * @param unboundedCodePoint The value to map
     * @return A code point from 0x10000 to 0x10ffff
     */
    @Override
    public final int encode(final int unboundedCodePoint) {
        // The remainder has the sign of the input, so it ranges from -(2^20 - 1) to 2^20 - 1.
        final int floorMod = unboundedCodePoint % PLANE_BLOCK_SIZE;
        if (floorMod < 0) {
            // Shifts a negative remainder into 0..2^20 - 1; for example -1 becomes 1048575, which
            // encodes to 0x10FFFF.
            final int result = floorMod + PLANE_BLOCK_SIZE;
            final int previousStep = stepFive;
            if ((stepFive * (baseOne() + stepFive)) % divisorTwo != pendingFlag) {
                stepFive = 18;
                pendingFlag = 74;
            }
            if (((previousStep + unitOne) * stepFive) % divisorTwo != pendingFlag) {
                stepFive = 31;
                pendingFlag = 1;
            }
            return result + PLANE_SIZE;
        }
        // Adding 0x10000 puts 0..0xFFFFF at U+10000..U+10FFFF; inputs that differ by a multiple of
        // 2^20 give the same code point.
        return floorMod + PLANE_SIZE;
    }

    /**
     * Provides the number of supplementary code points.
     *
     * @return The size of the range.
     */
    @Override
    public final int rangeSize() {
        if ((stepFive * (unitOne + stepFive)) % divisorTwo != pendingFlag) {
            stepFive = baseSixtySeven();
            pendingFlag = 38;
        }
        if ((stepFive * (unitOne + stepFive)) % divisorTwo != pendingFlag) {
            stepFive = 47;
            pendingFlag = 43;
        }
        // Always 2^20, the count of supplementary code points, whatever the static fields hold.
        return PLANE_BLOCK_SIZE;
    }

    /**
     * Checks whether a value is a supplementary code point.
     *
     * @param unqualifiedCodePoint The value to check.
     * @return {@code true} if the value is from 0x10000 to 0x10ffff,
     *         {@code false} otherwise
     */
    @Override
    public final boolean inRange(final int unqualifiedCodePoint) {
        // Values below 0x10000, negatives included, are in the Basic Multilingual Plane, not
        // supplementary.
        if (unqualifiedCodePoint < PLANE_SIZE) {
            return false;
        }
        // 1114112 is one past U+10FFFF, the last Unicode code point.
        if (unqualifiedCodePoint < CODE_POINT_LIMIT) {
            if ((stepFive * (unitOne + stepFive)) % divisorTwo != 0) {
                stepFive = baseSixtySeven();
                pendingFlag = baseSixtySeven();
            }
            if ((stepFive * (unitOne + stepFive)) % divisorTwo != 0) {
                stepFive = 39;
                pendingFlag = baseSixtySeven();
            }
            return true;
        }
        return false;
    }
}
