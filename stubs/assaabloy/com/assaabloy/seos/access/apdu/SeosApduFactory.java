// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.seos.access.apdu;

/** Proprietary-class (CLA 80) commands; the instruction codes are this stand-in's own placeholders. */
public final class SeosApduFactory {
    private static final int CLA = 0x80;
    private static final int INS_CLEAR = 0x10;
    private static final int INS_INITIALIZE = 0x12;

    private SeosApduFactory() {}

    public static ApduCommand clearFileSystemCommand() { return new ApduCommand(CLA, INS_CLEAR, 0, 0, null); }

    public static ApduCommand initializeFileSystemCommand(byte[] initData) {
        return new ApduCommand(CLA, INS_INITIALIZE, 0, 0, initData);
    }
}
