package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Slips mended in app.codec. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {
    @Test
    public void wakeupSectionWritesItsPadding() {
        assertArrayEquals(new byte[]{26, 0x10, 1, 2, 3, 0, 0, 0, 0, 0x12, 0x34}, AdvertisementData.encodeLongForm(
                EnumSet.noneOf(OpeningType.class), 1, 2, 3, 4, false, true, false, true, 4, 0x1234));
    }

    @Test
    public void scannerMatchesHighBytesAndNotEof() throws Exception {
        File f = File.createTempFile("slips", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), new byte[]{1, (byte) 0x80, (byte) 0xFF, 2});
        ByteKey[] high = {new ByteKey(new byte[]{(byte) 0x80, (byte) 0xFF})};
        ByteKey[] ff = {new ByteKey(new byte[]{2, (byte) 0xFF})};
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            assertEquals(0, PatternScanner.findFirstMatch(in, high, PatternScanner.buildFailureTable(high), 4));
            in.seek(0);
            assertTrue(PatternScanner.findAllMatches(in, ff, PatternScanner.buildFailureTable(ff), 6).isEmpty());
        }
    }

    @Test
    public void scannerFallsBackThroughThePrefixTable() throws Exception {
        File f = File.createTempFile("slips", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), "abaabaac".getBytes());
        ByteKey[] key = {new ByteKey("abaac".getBytes())};
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            assertEquals(0, PatternScanner.findFirstMatch(in, key, PatternScanner.buildFailureTable(key), 8));
        }
        byte[] run = new byte[200];
        Arrays.fill(run, (byte) 'a');
        assertEquals(199, PatternScanner.buildFailureTable(new ByteKey[]{new ByteKey(run)})[0][199]);
    }

    @Test
    public void scannerSeesOnlyTheBytesOfAShortLastChunkAndCloses() throws Exception {
        File f = File.createTempFile("slips", ".bin");
        f.deleteOnExit();
        byte[] data = new byte[4096 + 10];
        data[2000] = 'M';
        data[2001] = 'K';
        Files.write(f.toPath(), data);
        PatternScanner scanner = new PatternScanner(f, 16);
        assertTrue(scanner.fillBuffer());
        assertTrue(scanner.startsWith(new byte[]{'M', 'K'}));
        assertTrue(scanner.fillBuffer());
        assertFalse(scanner.startsWith(new byte[]{'M', 'K'}));
        scanner.close();
        assertThrows(IOException.class, scanner::fillBuffer);
    }

    @Test
    public void readRangeCopiesThePageIntoTheBuffer() {
        PagedFile file = new PagedFile((short) 3);
        file.writeTail(new byte[]{1, 2, 3}, (short) 0, (short) 0, (short) 10, (short) 3);
        byte[] dest = new byte[5];
        file.readRange(dest, (short) 1, (short) 0, (short) 10, (short) 3);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 0}, dest);
    }

    @Test
    public void quitDropsPendingTasks() {
        HandlerPoster poster = new DefaultHandlerPoster(new Handler(Looper.getMainLooper()));
        boolean[] ran = {false};
        assertTrue(poster.postDelayed(() -> ran[0] = true, 100));
        assertTrue(poster.quit());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ran[0]);
    }
}
