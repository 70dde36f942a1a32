/*
 * Unit tests for the code point mappers, the UTF-16 code unit reader and the multi-pattern
 * PatternScanner. The mappers fold an int into their own range and decode it back. The reader
 * yields single UTF-16 units. The scanner is given its patterns together with a failure table
 * built from them and reports pattern indexes.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

public class UtilitiesTest {
    @Test
    public void mappersFoldIntsIntoTheirRanges() {
        Utf8Mapper two = new Utf8Mapper();
        assertEquals(128, two.encode(1));
        assertEquals(1, two.decode(128));
        assertEquals(0, two.encode(1921));
        assertEquals(2047, two.encode(-1));
        // The range runs from 0x80 to 0x7FF inclusive, so 0x7F and 2048 fall just outside it.
        assertFalse(two.inRange(0x7F));
        assertTrue(two.inRange(0x80));
        assertFalse(two.inRange(2048));
        SupplementaryMapper sup = new SupplementaryMapper();
        assertEquals(0x10000, sup.encode(0));
        // -1 wraps to the top of the range: 0xFFFFF + 0x10000 = 0x10FFFF.
        assertEquals(0x10FFFF, sup.encode(-1));
        assertEquals(5, sup.decode(0x10005));
        assertFalse(sup.inRange(0xFFFF));
        assertTrue(sup.inRange(0x10FFFF));
        // 0x10FFFF - 0x10000 + 1 = 2^20 values.
        assertEquals(1 << 20, sup.rangeSize());
    }

    @Test
    public void readerYieldsUtf16CodeUnits() {
        // The character after "a" is a surrogate pair, so the reader returns three units, not two
        // code points.
        CodeUnitReader reader = new CodeUnitReader("a\uD83D\uDE00");
        int[] units = new int[3];
        for (int i = 0; reader.hasMoreCodeUnits(); i++) units[i] = reader.nextCodeUnit();
        assertEquals(0xD83D, units[1]);
        assertEquals(0xDE00, units[2]);
    }

    @Test
    public void scannerFindsPatternsAfterPartialMatch() throws Exception {
        File f = File.createTempFile("scan", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), "xxabcx".getBytes());
        // In "xxabcx", "abd" matches "ab" and then fails on "c". The failure table must continue
        // from "b", so "bc" is found and index 1 is the only match.
        ByteKey[] patterns = {new ByteKey("abd".getBytes()), new ByteKey("bc".getBytes())};
        int[][] table = PatternScanner.buildFailureTable(patterns);
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            assertEquals(1, PatternScanner.findFirstMatch(in, patterns, table, 6));
            in.seek(0);
            assertEquals(Collections.singleton(1), PatternScanner.findAllMatches(in, patterns, table, 6));
        }
    }
}
