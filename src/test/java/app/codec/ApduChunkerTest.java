/*
 * Tests for ApduChunker: splitting data into wire blocks with a one-byte header, parsing blocks
 * back, wrapping an ApduResponse2 into a single block, and enforcing size limits. ApduResponse2 is
 * also built from raw bytes with the type first, and from status words.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ApduChunkerTest {
    private final ApduChunker chunker = new ApduChunker();

    @Test
    public void splitsIntoFirstMiddleLastWithRemainingCounts() {
        // With the default sizes each block holds one header byte and up to 19 data bytes: 45
        // bytes become 19 + 19 + 7, which gives wire lengths 20, 20 and 8.
        List<ApduBlock> blocks = chunker.buildChunks(new byte[45]);
        assertEquals(3, blocks.size());
        byte[][] wire = {blocks.get(0).toBytes(), blocks.get(1).toBytes(), blocks.get(2).toBytes()};
        // The header's low bits count the blocks still to follow (2, 1, 0), on top of a different
        // high part for the first, middle and last block.
        assertEquals(0x22, wire[0][0]);
        assertEquals(0x41, wire[1][0]);
        assertEquals(0x60, wire[2][0]);
        assertEquals(20, wire[0].length);
        assertEquals(20, wire[1].length);
        assertEquals(8, wire[2].length);
        // Each parsed block must encode back to exactly the bytes it was parsed from.
        for (byte[] w : wire) assertArrayEquals(w, chunker.parseBlock(w).toBytes());
    }

    @Test
    public void shortDataIsOneSingleBlock() {
        byte[] wire = chunker.buildChunks(new byte[]{1, 2, 3}).get(0).toBytes();
        // Data that fits in one block gets header 0, followed by the data unchanged.
        assertArrayEquals(new byte[]{0, 1, 2, 3}, wire);
    }

    @Test
    public void responseIsOneCommandBlockWithTypeFirst() {
        byte[] wire = chunker.wrapResponse(new ApduResponse2((byte) 2, new byte[]{1, 2})).get(0).toBytes();
        // The response header 0x81 comes first, then the type byte, then the payload.
        assertArrayEquals(new byte[]{(byte) 0x81, 2, 1, 2}, wire);
        ApduResponse2 parsed = new ApduResponse2(new byte[]{5, 9});
        assertEquals(5, parsed.getType());
        assertArrayEquals(new byte[]{9}, parsed.getPayload());
        assertTrue(parsed.isTypeInRange());
        assertEquals(ApduResponse2.TYPE_ONE, ApduResponse2.fromStatusWord(0x9000).getType());
        assertEquals(ApduResponse2.TYPE_TWO, ApduResponse2.fromStatusWord(0x6A82).getType());
    }

    @Test
    public void rejectsSizesOutsideLimits() {
        // Accepted block sizes run from 23 to 517 inclusive, so 22 and 518 are each one outside
        // the range.
        assertThrows(IllegalArgumentException.class, () -> chunker.setBlockSize(22));
        assertThrows(IllegalArgumentException.class, () -> chunker.setBlockSize(518));
        // 21 bytes is one more than the default 20-byte wire block.
        assertThrows(IllegalArgumentException.class, () -> chunker.parseBlock(new byte[21]));
        assertThrows(IllegalArgumentException.class,
                () -> chunker.wrapResponse(new ApduResponse2((byte) 1, new byte[20])));
        chunker.setBlockSize(517);
        // The data length is the block size minus 3: 517 - 3 = 514.
        assertEquals(514, chunker.getDataLength());
    }
}
