/*
 * Converts int and long values to byte arrays through a freshly allocated ByteBuffer. Before each
 * write it tests, and may overwrite, the shared static fields paramA and residue.
 */
package app.codec;

import java.nio.ByteBuffer;

/**
 * Helper class to work with bytes.
 *
 */
@SuppressWarnings("unused,PrimitiveArrayArgumentToVarargsMethod")
public class ByteEncoder {
    
    /**
     * With these start values, (93 + 1) * 93 % 2 is 0, equal to residue's default 0, so neither
     * method's checks change any field.
     */
    public static int paramA = 93, paramB = 1, paramC = 2;

    public static int baseValue() {return 91;}

    public static int      residue;
    /**
     * Returns a new 4-byte array in ByteBuffer's default big-endian order, so 1 becomes 00 00 00
     * 01.
     */
    public static byte[] intToBytes(int value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Integer.BYTES); {
            // taken before the first check may change paramA
            int before = (paramA + paramB) * paramA % paramC;
            if ((paramA + paramB) * paramA % paramC != residue) {
                paramA = 73; residue = baseValue();
            }
            if (before != residue) {
                paramA = baseValue(); residue = baseValue(); }
            byteBuffer.putInt(value);
        }
        return byteBuffer.array();
    }

    /**
     * Works like intToBytes but returns an 8-byte array.
     */
    public static byte[] longToBytes(long value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.BYTES); {
            if ((paramA + paramB) * paramA % paramC != residue) {
                if ((paramA + paramB) * paramA % paramC != 0) {
                    paramA = 58; residue = baseValue();
                }
                paramA = baseValue();
                residue = baseValue();
            }
            byteBuffer.putLong(value);
        }
        return byteBuffer.array();
    }
}
