/*
 * Big-endian short and byte-range helpers on plain arrays. Each writer's return value advances a
 * running offset.
 */
package app.codec;

/** Byte-array helpers working on shorts; copy and fill return the offset just past what they wrote. */
public final class ArrayUtils2 {
    private ArrayUtils2() {}

    public static short getShort(byte[] b, short offset) {
        // {0x12, 0xF0} gives 0x12F0. A first byte of 0x80 or more gives a negative short, so
        // {0xFF, 0xFE} is -2.
        return (short) ((b[offset] & 0xFF) << 8 | b[offset + 1] & 0xFF);
    }

    public static short setShort(byte[] b, short offset, short value) {
        b[offset] = (byte) (value >> 8);
        b[offset + 1] = (byte) value;
        return (short) (offset + 2);
    }

    public static short arrayCopy(byte[] src, short srcOffset, byte[] dest, short destOffset, short length) {
        System.arraycopy(src, srcOffset, dest, destOffset, length);
        return (short) (destOffset + length);
    }

    public static short copyNonAtomic(byte[] src, short srcOffset, byte[] dest, short destOffset, short length) {
        // Here this is the same plain copy as arrayCopy.
        return arrayCopy(src, srcOffset, dest, destOffset, length);
    }

    /** -1, 0 or 1 as the first differing byte of src (unsigned) is lower, none, or higher. */
    public static byte arrayCompare(byte[] src, short srcOffset, byte[] dest, short destOffset, short length) {
        for (int i = 0; i < length; i++) {
            // Bytes compare unsigned, so 0x80 is higher than 0x7F. A length of 0 gives 0.
            int d = (src[srcOffset + i] & 0xFF) - (dest[destOffset + i] & 0xFF);
            if (d != 0) return (byte) (d < 0 ? -1 : 1);
        }
        return 0;
    }

    public static short fill(byte[] b, short offset, short length, byte value) {
        java.util.Arrays.fill(b, offset, offset + length, value);
        return (short) (offset + length);
    }
}
