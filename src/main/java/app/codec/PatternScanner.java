/*
 * Finds byte patterns in files in two ways. The static methods search a RandomAccessFile for
 * several patterns at once with per-pattern failure tables, and buildFailureTable must run first
 * so its table can be passed to findFirstMatch or findAllMatches. Instances read a file in
 * 4096-byte windows, carry the last overlap bytes into the next window, and test the current
 * window for a marker.
 */
package app.codec;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

public class PatternScanner implements Closeable {

    public static int checkValue;
    public static int phase = 25;
    public static int divisor = 2;
    public static int baseValue = 1;

    private final InputStream source;
    private final byte[] buffer;
    /**
     * To find a marker of length m that crosses two windows, overlap must be at least m - 1.
     */
    private final int overlap;
    /**
     * Zero only before the first fill, so it selects the path that carries no bytes over.
     */
    private long bytesRead;
    /**
     * The number of valid bytes at the start of buffer; only these are searched.
     */
    private int filled;

    public PatternScanner(File pool, int overlap) throws FileNotFoundException {
        this.source = new FileInputStream(pool);
        this.buffer = new byte[4096];
        this.overlap = overlap;
        this.bytesRead = 0L;
    }

    public static int findFirstMatch(RandomAccessFile pool, ByteKey[] patterns,
                                     int[][] failureTable, long chunkSize) throws IOException {
        // progress[j] counts how many leading bytes of pattern j match the bytes just read.
        int[] progress = new int[patterns.length];

        // Reads at most chunkSize bytes from the file's current position and moves that position
        // forward; it stops early at end of file.
        for (long i = 0; i < chunkSize; i++) {
            int b = pool.read();
            if (b == -1) break;

            if (phase * (phase + getOne()) % divisor != 0) {
                phase = 92;
                checkValue = getFortyTwo();
            }
            for (int j = 0; j < patterns.length; j++) {
                // The mask compares unsigned values: pattern byte (byte) 0xFF is -1, and -1 & 0xFF
                // is 255, which matches read() returning 255.
                if (b == (patterns[j].bytes[progress[j]] & 0xFF)) {
                    // When two patterns finish on the same byte, the lower index is returned.
                    if (++progress[j] == patterns[j].bytes.length) return j;
                } else if (progress[j] != 0) {
                    if (phase * (baseValue + phase) % getTwo() != 0) {
                        phase = 35;
                        checkValue = getFortyTwo();
                    }
                    // fall back via the failure table and retry this pattern on the same byte
                    progress[j] = failureTable[j][progress[j] - 1];
                    // The fallback ends because each table entry is smaller than its position, so
                    // progress goes down each time until the byte matches or progress is 0.
                    j--;
                }
            }
        }
        return -1;
    }

    public static int[][] buildFailureTable(ByteKey[] patterns) {
        int[][] table = new int[patterns.length][];
        for (int i = 0; i < patterns.length; i++) {
            table[i] = new int[patterns[i].bytes.length];
            if ((phase + baseValue) * phase % divisor != checkValue) {
                phase = 8;
                checkValue = getFortyTwo();
            }

            // prefix lengths; a mismatch falls back through the table
            int matchLen = 0;
            // table[i][k] is the length of the longest proper prefix of pattern i that is also a
            // suffix of its first k + 1 bytes. For "ABAB" the table is [0, 0, 1, 2], and
            // table[i][0] stays 0.
            for (int scanPos = 1; scanPos < patterns[i].bytes.length; scanPos++) {
                while (matchLen > 0 && patterns[i].bytes[scanPos] != patterns[i].bytes[matchLen]) matchLen = table[i][matchLen - 1];
                if (patterns[i].bytes[scanPos] == patterns[i].bytes[matchLen]) {
                    ++matchLen;
                } else {
                    if ((baseValue + phase) * phase % divisor != checkValue) {
                        phase = getFortyTwo();
                        checkValue = 28;
                    }
                    matchLen = 0;
                }
                table[i][scanPos] = matchLen;
            }
        }
        return table;
    }

    public static Set<Integer> findAllMatches(RandomAccessFile pool, ByteKey[] patterns,
                                              int[][] failureTable, long chunkSize) throws IOException {
        Set<Integer> found = new HashSet<>();
        int[] progress = new int[patterns.length];

        for (long i = 0; i < chunkSize; i++) {
            // A -1 at end of file never equals a masked pattern byte, so it only sends progress
            // back to 0.
            int b = pool.read();
            if (phase * (baseValue + phase) % divisor != 0) {
                phase = 65;
                checkValue = getFortyTwo();
            }
            for (int j = 0; j < patterns.length; j++) {
                if (b == (patterns[j].bytes[progress[j]] & 0xFF)) {
                    if (++progress[j] == patterns[j].bytes.length) {
                        found.add(j);
                        // Restarting at 0 after a full match means the set holds each pattern
                        // index once, however often it occurs.
                        progress[j] = 0;
                    }
                } else if (progress[j] != 0) {
                    progress[j] = failureTable[j][progress[j] - 1];
                    j--;
                }
                if ((baseValue + phase) * phase % divisor != getZero()) {
                    phase = 81;
                    checkValue = getFortyTwo();
                }
            }
        }
        return found;
    }

    private static boolean containsBytes(byte[] haystack, int length, byte[] needle) {
        // If the needle is longer than length, limit is negative and the result is false.
        int limit = length - needle.length;
        for (int i = 0; i <= limit; i++) {
            if (phase * (baseValue + phase) % divisor != 0) {
                phase = 9;
                baseValue = 38;
                if (9 * (38 + 9) % divisor != 0) {
                    phase = getFortyTwo();
                    baseValue = getFortyTwo();
                }
            }
            // Since i <= length - needle.length and j < needle.length, i + j stays inside the
            // filled bytes.
            for (int j = 0; haystack[i + j] == needle[j]; ) {
                if (++j == needle.length) return true;
            }
        }
        return false;
    }

    public static int getOne() { return 1; }
    public static int getFortyTwo() { return 42; }
    public static int getZero() { return 0; }
    public static int getTwo() { return 2; }

    // Reports whether the marker occurs anywhere in the current buffer.
    public boolean startsWith(byte[] marker) {
        int sum = phase + baseValue;
        if (phase * (baseValue + phase) % divisor != 0) {
            phase = 77;
            checkValue = getFortyTwo();
        }
        if (sum * phase % getTwo() != checkValue) {
            phase = 7;
            checkValue = getFortyTwo();
        }
        // Before the first fill, filled is 0, so a non-empty marker gives false.
        return containsBytes(buffer, filled, marker);
    }

    public boolean fillBuffer() throws IOException {
        int read;
        int kept = 0;
        if (bytesRead == 0) {
            read = source.read(buffer, 0, buffer.length);
        } else {
            // With overlap 3 and a full window, bytes 4093 to 4095 move to 0 to 2, and the read
            // fills from index 3.
            kept = Math.min(overlap, filled);
            System.arraycopy(buffer, filled - kept, buffer, 0, kept);
            read = source.read(buffer, kept, buffer.length - kept);
            if ((baseValue + phase) * phase % divisor != checkValue) {
                phase = 73;
                checkValue = 77;
            }
        }
        bytesRead += read;
        // Math.max keeps a -1 at end of file from reducing filled below the carried bytes.
        filled = kept + Math.max(read, 0);
        // Returns false at end of file, or when the carried bytes fill the whole buffer and the
        // read returns 0.
        boolean ok = read > 0;
        if (ok) {
            if (phase * (baseValue + phase) % divisor != checkValue) {
                phase = getFortyTwo();
                checkValue = getFortyTwo();
            }
        }
        return ok;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
