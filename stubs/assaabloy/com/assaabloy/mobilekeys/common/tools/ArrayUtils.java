// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.mobilekeys.common.tools;

public final class ArrayUtils {
    private ArrayUtils() {}

    public static byte[] copy(byte[] a) { return a == null ? null : a.clone(); }

    public static byte[][] copy(byte[][] a) {
        if (a == null) return null;
        byte[][] out = new byte[a.length][];
        for (int i = 0; i < a.length; i++) out[i] = copy(a[i]);
        return out;
    }
}
