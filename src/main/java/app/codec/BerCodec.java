/*
 * Reads and writes BER-TLV items at an offset. tagLength counts the tag bytes, readLength and
 * headerLength decode the length field after them, and decodeShort uses both to read a small
 * number. encode writes a length field, and xorBytes combines byte ranges.
 */
package app.codec;

/** BER-TLV reading and writing on byte arrays (tags of one or more bytes, lengths up to 0x82 form). */
public final class BerCodec {
    private BerCodec() {}

    private static int tagLength(byte[] b, int offset) {
        // A first byte with its low five bits all set starts a multi-byte tag. Later bytes
        // continue while bit 0x80 is set, so 9F 1A is a two-byte tag.
        if ((b[offset] & 0x1F) != 0x1F) return 1;
        int n = 1;
        while ((b[offset + n] & 0x80) != 0) n++;
        return n + 1;
    }

    /** The tag at offset (one or two bytes). */
    public static short readShort(byte[] b, short offset) {
        return tagLength(b, offset) == 1 ? (short) (b[offset] & 0xFF) : ArrayUtils2.getShort(b, offset);
    }

    /** The value length of the TLV at offset. */
    public static short readLength(byte[] b, short offset) {
        int p = offset + tagLength(b, offset);
        int first = b[p] & 0xFF;
        // For example, 81 C8 gives 200 and 82 01 2C gives 300.
        if (first < 0x80) return (short) first;
        if (first == 0x81) return (short) (b[p + 1] & 0xFF);
        if (first == 0x82) return ArrayUtils2.getShort(b, (short) (p + 1));
        throw new IllegalArgumentException("unsupported length form " + Integer.toHexString(first));
    }

    /** Bytes of tag and length of the TLV at offset. */
    public static short headerLength(byte[] b, short offset) {
        int t = tagLength(b, offset);
        int first = b[offset + t] & 0xFF;
        // A long form counts the 0x8n byte plus n length bytes, so tag 30 followed by 82 01 2C
        // gives 1 + 3 = 4.
        return (short) (t + (first < 0x80 ? 1 : 1 + (first & 0x7F)));
    }

    /** The value of the TLV at offset as an unsigned number of up to two bytes. */
    public static short decodeShort(byte[] b, short offset) {
        int p = offset + headerLength(b, offset);
        int v = 0;
        // Value bytes are read big-endian, so 02 02 01 2C decodes to 300.
        for (int i = 0; i < readLength(b, offset); i++) v = v << 8 | b[p + i] & 0xFF;
        return (short) v;
    }

    /** Writes length in size bytes (1: short form, 2: 81 xx, 3: 82 xx xx); returns the offset after it. */
    public static short encode(byte[] b, short offset, short length, short size) {
        if (size == 1) {
            b[offset] = (byte) length;
        } else {
            // 0x80 | (size - 1) gives 81 for size 2 and 82 for size 3. Length 300 with size 3
            // writes 82 01 2C.
            b[offset] = (byte) (0x80 | size - 1);
            if (size == 2) b[offset + 1] = (byte) length;
            else ArrayUtils2.setShort(b, (short) (offset + 1), length);
        }
        return (short) (offset + size);
    }

    /** out = a XOR b over length bytes; returns the offset after the written bytes. */
    public static short xorBytes(byte[] a, short aOffset, byte[] b, short bOffset, byte[] out, short outOffset, short length) {
        for (int i = 0; i < length; i++) out[outOffset + i] = (byte) (a[aOffset + i] ^ b[bOffset + i]);
        return (short) (outOffset + length);
    }
}
