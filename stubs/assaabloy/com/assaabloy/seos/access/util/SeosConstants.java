// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.seos.access.util;

/** Application identifiers; the values are this stand-in's own placeholders, not the vendor's. */
public final class SeosConstants {
    private SeosConstants() {}

    public static byte[] getSeosAppletAid() { return new byte[]{(byte) 0xA0, 0, 0, 0, 0, 0x01, 0x01}; }

    public static byte[] getSeosFileSystemAppletAid() { return new byte[]{(byte) 0xA0, 0, 0, 0, 0, 0x01, 0x02}; }
}
