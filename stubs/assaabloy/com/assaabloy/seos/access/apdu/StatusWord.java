// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.seos.access.apdu;

/** ISO 7816-4 status words. */
public enum StatusWord {
    FILE_NOT_FOUND(0x6A82);

    private final int sw;

    StatusWord(int sw) { this.sw = sw; }

    public byte[] toBytes() { return new byte[]{(byte) (sw >> 8), (byte) sw}; }
}
