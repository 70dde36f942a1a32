/*
 * Holds a private copy of an AID slice. bytes() hands out clones for registry lookups, verify
 * matches a slice by length and content, and writeTo copies the whole AID out and returns its
 * length.
 */
package app.codec;

import java.util.Arrays;

/** An applet identifier cut from a byte array. */
public class AidSlice implements BlockProcessor {
    private final byte[] aid;

    public AidSlice(byte[] bytes, short offset, byte length) {
        aid = Arrays.copyOfRange(bytes, offset, offset + length);
    }

    byte[] bytes() {
        return aid.clone();
    }

    @Override
    public boolean verify(byte[] bytes, short offset, byte length) {
        return length == aid.length && Arrays.equals(aid, Arrays.copyOfRange(bytes, offset, offset + length));
    }

    @Override
    public byte writeTo(byte[] dest, short offset) {
        System.arraycopy(aid, 0, dest, offset, aid.length);
        return (byte) aid.length;
    }
}
