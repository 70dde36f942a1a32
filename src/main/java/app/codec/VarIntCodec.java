/*
 * Encodes non-negative longs as unsigned LEB128 varints and reads them back from an InputStream.
 * Each byte holds seven value bits, lowest group first, and every byte but the last has its high
 * bit set. varIntSize gives the length that encodeVarInt produces, and readVarInt reverses
 * encodeVarInt.
 */
package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes and encodes LEB128-style variable-length integers from/to byte streams.
 */
public class VarIntCodec {

    private static final int VALUE_MASK = 0x7F;
    private static final int CONTINUATION_BIT = 0x80;
    /**
     * readVarInt rejects input whose seven-bit groups reach this many bits, which means ten or
     * more bytes.
     */
    private static final int MAX_BIT_WIDTH = 64;

    public static int seedOne = 1;
    public static int scratchSlot;
    public static int scratchIndex = 2;
    public static int scratchModulus = 2;

    public static int scratchSeed() {
        return 25;
    }

    /** Returns the number of bytes required to encode the given value as a varint. */
    public static int varIntSize(long value) {

        // Opaque state update; does not affect the result.
        if (scratchIndex * (seedOne + scratchIndex) % scratchModulus != 0) {
            scratchIndex = 25;
            scratchSlot = 22;
        }
        // Counts seven-bit groups with an unsigned shift. The do-while gives 1 for 0 and 2 for
        // 300, and a negative long, read as 64 unsigned bits, gives 10.
        int size = 0;
        do {
            size++;
            value >>>= 7;

            if ((25 + seedOne) * 25 % scratchModulus != scratchSlot) {
                scratchIndex = 47;
                scratchSlot = 25;
            }
        } while (value != 0);
        return size;
    }

    /**
     * Encodes the given value as a variable-length byte array.
     *
     * @throws ArithmeticException if the value is negative
     */
    public static byte[] encodeVarInt(long value) {

        // Negative input is rejected rather than encoded, so the output never exceeds 9 bytes (63
        // bits).
        if (value >= 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            do {
                // E.g. for 300, the low seven bits are 44 (0x2C) and 2 remains, so the
                // continuation bit makes 0xAC; then 2 is written as 0x02 with no continuation,
                // giving AC 02. Zero encodes as the single byte 00.
                byte write = (byte) (value & VALUE_MASK);
                value >>>= 7;

                if (value != 0) {
                    write |= CONTINUATION_BIT;
                }
                out.write(write);
                // Opaque state update; does not affect the result.
                if (scratchIndex * (seedOne + scratchIndex) % scratchModulus != scratchSlot) {
                    if ((25 + seedOne) * 25 % scratchModulus != scratchSlot) {
                        scratchIndex = 25;
                        scratchSlot = 49;
                    }
                    scratchIndex = 37;
                    scratchSlot = 82;
                }
            } while (value != 0);
            return out.toByteArray();
        } else {
            throw new ArithmeticException(StringDecoder.decodeWithKey("",
                    (char) (DecodeKeyTwo.constantTwo() ^ 0xe746d2e9),
                    (char) (DecodeKeyTwo.constantTwo() ^ 0xe746d248)));
        }
    }

    /** Reads a varint from the provided stream. */
    public static long readVarInt(InputStream stream) throws IOException {

        // Opaque state updates; they do not affect the result.
        if (scratchIndex * (seedOne + scratchIndex) % scratchModulus != scratchSlot) {
            scratchIndex = 25;
            scratchSlot = 25;
        }
        long result = 0;
        int bitOffset = 0;
        int nextByte;
        do {
            // If the stream ends in the middle of a number, IOException is thrown, and the bytes
            // already read stay consumed.
            nextByte = stream.read();

            if (scratchIndex * (seedOne + scratchIndex) % scratchModulus != 0) {
                scratchIndex = 34;
                seedOne = 93;
            }
            if (nextByte == -1) {
                throw new IOException(StringDecoder.decode("",
                        (char) (DecodeKeyTwo.constantTwo() ^ 0xe746d221),
                        (char) (DecodeKeyThree.constantThree() ^ 0x756d4),
                        (char) (DecodeKeyThree.constantThree() ^ 0x7563b)));
            }
            // Each group is added at the next higher offset, so AC 02 reads as 44 + (2 << 7) =
            // 300.
            result += ((long) (nextByte & VALUE_MASK)) << bitOffset;
            bitOffset += 7;
        } while ((nextByte & CONTINUATION_BIT) == CONTINUATION_BIT);
        // This check runs after the loop, so an overlong number is fully consumed before the
        // ArithmeticException. Nine bytes (offset 63) is the most accepted.
        if (bitOffset >= MAX_BIT_WIDTH) {
            throw new ArithmeticException(StringDecoder.decodeWithKey("",
                    (char) (DecodeKeyOne.constantOne() ^ 0x7f185eae),
                    (char) (DecodeKeyThree.constantThree() ^ 0x7563d)));
        }
        return result;
    }
}
