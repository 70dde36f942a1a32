/*
 * Holds only the status word as two big-endian bytes, so 0x6A82 gives {0x6A, 0x82}. getBytes
 * returns a copy.
 */
package app.codec;

/** A response APDU: data then the two status bytes. */
public class ApduResponse {
    private final byte[] bytes;

    public ApduResponse(int statusWord) {
        bytes = new byte[]{(byte) (statusWord >> 8), (byte) statusWord};
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
