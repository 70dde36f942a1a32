// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.mobilekeys.api.ble;

/** Opening types, each carried by one bit of the low nibble of the advertisement flags. */
public enum OpeningType {
    TYPE_0(0x01), TYPE_1(0x02), TYPE_2(0x04), TYPE_3(0x08);

    private final int bitMask;

    OpeningType(int bitMask) { this.bitMask = bitMask; }

    public int supportedBitMask() { return bitMask; }
}
