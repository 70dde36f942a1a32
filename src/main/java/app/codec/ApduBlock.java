/*
 * Packs and reads chunk headers. toBytes puts the type ordinal in the top three bits and the count
 * in the low five, and BlockType.typeOf reads the type back.
 */
package app.codec;

/** One BLE block of a chunked APDU: a header byte (type in the top 3 bits, count in the low 5) and data. */
public class ApduBlock {
    public enum BlockType {
        SINGLE, FIRST, MIDDLE, LAST, COMMAND;

        public static BlockType typeOf(byte header) {
            // Header 0x43 gives code 2, which is MIDDLE. Codes 5 to 7 have no type, so they throw.
            int code = (header >> 5) & 0x07;
            if (code >= values().length) {
                throw new IllegalArgumentException("unknown block type " + code);
            }
            return values()[code];
        }
    }

    private final BlockType type;
    private final int count;
    private final byte[] data;

    public ApduBlock(BlockType type, int count, byte[] data) {
        this.type = type;
        this.count = count;
        this.data = data;
    }

    /** The block as sent: header byte then data, the form {@link ApduChunker#parseBlock} reads. */
    public byte[] toBytes() {
        byte[] out = new byte[data.length + 1];
        out[0] = (byte) (type.ordinal() << 5 | count & 0x1F);
        System.arraycopy(data, 0, out, 1, data.length);
        return out;
    }
}
