// Stand-in for the missing string-hiding runtime: decodes nothing; prepare always refuses.
package com.guard.runtime;

public class CipherState {
    public int index;
    public int offset;

    /**
     * Throws UnsupportedOperationException for any key, source and seed, so callers never get an
     * array back.
     */
    public static char[] prepare(long key, char[] source, int seed) {
        throw new UnsupportedOperationException("string decoding is not available");
    }
}
