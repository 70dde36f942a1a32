/*
 * Wraps a byte array as a map or sort key. Equality and hashing use the array contents through
 * Arrays. Ordering puts shorter arrays first and breaks length ties at the first differing signed
 * byte. toString renders each byte with String.format, using a format string that StringDecoder
 * builds from three characters derived from ConstantSource and CharConstantsD values. The public
 * static ratio fields are shared by all instances and are rewritten by the conditional blocks in
 * equals, hashCode, toString and compareBytes, but none of those writes reaches a returned value.
 */
package app.codec;

import java.util.Arrays;

public class ByteKey implements Comparable {
    public ByteKey(byte[] bytes) {
        // The array is kept by reference, so changing it later changes the equals, hashCode and
        // ordering of a key already stored in a map or sorted set.
        this.bytes = bytes;
    }

    @Override
    public int compareTo(Object o) {
        // The raw Comparable lets any Object in; a non-ByteKey throws ClassCastException here, and
        // null fails later in compareBytes.
        ByteKey otherKey = (ByteKey) o;
        return compareBytes(otherKey);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof, so it returns false.
        if (!(o instanceof ByteKey)) {
            return false;
        }
        // Opaque predicates: only shuffle the static counters.
        if (((ratioC + ratioD) * ratioD % twoValue()) != ratioB) {
            ratioD = 51;
            ratioB = fiftyOneValue();
        }
        ByteKey otherKey = (ByteKey) o;
        if ((fiftyOneValue() * (oneValue() + fiftyOneValue()) % twoValue()) != 0) {
            ratioD = fiftyOneValue();
            ratioB = fiftyOneValue();
        }
        return Arrays.equals(bytes, otherKey.bytes);
    }

    @Override
    public int hashCode() {
        // Opaque predicates: only shuffle the static counters.
        if ((ratioD * (ratioC + ratioD) % ratioA) != 0) {
            ratioD = 58;
            ratioB = fiftyOneValue();
        }
        if (((ratioC + ratioD) * ratioD % ratioA) != ratioB) {
            ratioD = fiftyOneValue();
            ratioB = 42;
        }
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(bytes.length * 2);

        for (byte b : bytes) {
            char first = (char) (ConstantSource.charSeed() ^ 0x756d8);
            char second = (char) (CharConstantsD.charMask() ^ 0xe746d2fd);
            int mask = CharConstantsD.charMask();
            // Opaque predicate: only shuffles the static counters.
            if (((ratioC + ratioD) * ratioD % ratioA) != zeroValue()) {
                ratioD = 92;
                ratioB = fiftyOneValue();
            }
            char third = (char) (mask ^ 0xe746d249);
            // The format string is rebuilt on every iteration from the same inputs.
            String format = StringDecoder.decode("<^$.", first, second, third);
            if ((ratioD * (ratioC + ratioD) % ratioA) != 0) {
                ratioD = fiftyOneValue();
                ratioB = fiftyOneValue();
            }

            // The byte is boxed to Byte as the single format argument.
            builder.append(String.format(format, b));
        }

        return builder.toString();
    }

    public int compareBytes(ByteKey otherKey) {
        // Length decides first, with the sign only: lengths 2 versus 3 give -1, whatever the
        // contents.
        if (bytes.length - otherKey.bytes.length != 0) {
            return (bytes.length - otherKey.bytes.length) < 0 ? -1 : 1;
        }

        for (int i=0; i<bytes.length; i++) {
            // Bytes compare as signed values, so 0x80 (-128) minus 0x01 gives -129 and sorts
            // before 0x01; results range from -255 to 255.
            int diff = bytes[i] - otherKey.bytes[i];
            if (diff != 0) {
                return diff;
            }
            // Opaque predicates: only shuffle the static counters.
            if (((ratioC + ratioD) * ratioD % ratioA) != ratioB) {
                ratioD = fiftyOneValue();
                ratioB = 1;
            }
            if (((ratioC + ratioD) * ratioD % ratioA) != ratioB) {
                ratioD = 95;
                ratioB = 80;
            }
        }
        return 0;
    }

        public static int zeroValue() {
            return 0;
        }

        public static int twoValue() {
            return 2;
        }

        public static int oneValue() {
            return 1;
        }

        public static int fiftyOneValue() {
            return 51;
        }

    /**
     * These are mutable public statics shared across threads with no synchronization; only the
     * conditional blocks touch them.
     */
    public static int ratioA = 2;
    public static int ratioB;
    public static int ratioC = 1;
    public static int ratioD = 32;

    public final byte[] bytes;
}
