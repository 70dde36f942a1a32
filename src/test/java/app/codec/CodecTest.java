/*
 * Unit tests for the binary codec pieces: VarIntCodec's 7-bit groups, TreeNode headers, pair
 * encoding through ByteSink, and ByteKey ordering. Round trips write with encodeVarInt and read
 * back through an input stream, and also check varIntSize against the bytes actually produced.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class CodecTest {
    /**
     * Narrows each int to a byte, so values such as 0xAC can be listed without casts.
     */
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    @Test
    public void varIntRoundTrip() throws IOException {
        // 300 is 0b1_0010_1100. Its low seven bits 0x2C get the continuation bit to become 0xAC,
        // and the rest, 300 >> 7 = 2, is the final byte.
        assertArrayEquals(b(0xAC, 0x02), VarIntCodec.encodeVarInt(300));
        // The values cover the 127/128 step from one byte to two and the largest long, whose 63
        // bits need nine 7-bit groups.
        for (long v : new long[]{0, 1, 127, 128, 300, 1L << 35, Long.MAX_VALUE}) {
            byte[] enc = VarIntCodec.encodeVarInt(v);
            assertEquals(VarIntCodec.varIntSize(v), enc.length);
            assertEquals(v, VarIntCodec.readVarInt(new ByteArrayInputStream(enc)));
        }
    }

    @Test
    public void varIntErrors() {
        assertThrows(ArithmeticException.class, () -> VarIntCodec.encodeVarInt(-1));
        // 0x80 promises another byte, but the stream ends, so reading fails with an IOException.
        assertThrows(IOException.class, () -> VarIntCodec.readVarInt(new ByteArrayInputStream(b(0x80))));
        // Nine continuation bytes carry 63 bits, so the final 0x01 would land on bit 63, past what
        // a signed long can hold.
        byte[] tooLong = b(0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x01);
        assertThrows(ArithmeticException.class, () -> VarIntCodec.readVarInt(new ByteArrayInputStream(tooLong)));
    }

    @Test
    public void treeNodeWritesHeaderAsVarInts() throws IOException {
        TreeNode node = new TreeNode(3, 2, 5, 9);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        node.writeTo(new ByteSink(out), 300);
        // The argument 300 appears in the header as the two varint bytes 0xAC 0x02.
        assertArrayEquals(b(21, 3, 0xAC, 0x02, 1), out.toByteArray());
        out.reset();
        node.setOffset(0x123456);
        node.writeTo(new ByteSink(out), 0);
        assertArrayEquals(b(21, 3, 0, 0xD6, 0xE8, 0x08), out.toByteArray());
    }

    @Test
    public void pairWritesKindThenBothStrings() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TreeNode(1, 0, 0, 0).createChild("a", "bc").writeTo(new ByteSink(out));
        // A pair is written as an 8-byte kind (2 here), then each string as its varint length
        // followed by its bytes.
        assertArrayEquals(b(0, 0, 0, 0, 0, 0, 0, 2, 1, 'a', 2, 'b', 'c'), out.toByteArray());
        // é takes two UTF-8 bytes, plus one byte for the length prefix, which gives 3.
        assertEquals(3, ByteSink.measure("\u00e9"));
    }

    @Test
    public void byteKeysOrderShorterFirstThenBySignedBytes() {
        assertEquals(new ByteKey(b(1, 2)), new ByteKey(b(1, 2)));
        // A shorter key sorts first no matter what its bytes are.
        assertTrue(new ByteKey(b(9)).compareTo(new ByteKey(b(0, 0))) < 0);
        // The bytes compare as signed values: 0x7F is 127 and 0x80 is -128, and 127 - (-128) =
        // 255.
        assertEquals(255, new ByteKey(b(0x7F)).compareTo(new ByteKey(b(0x80))));
    }
}
