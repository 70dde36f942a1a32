// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.seos.access.apdu;

/** A short ISO 7816-4 command APDU: CLA INS P1 P2 [Lc data]. */
public class ApduCommand {
    private final byte[] header;
    private final byte[] data;

    public ApduCommand(int cla, int ins, int p1, int p2, byte[] data) {
        this.header = new byte[]{(byte) cla, (byte) ins, (byte) p1, (byte) p2};
        this.data = data == null ? new byte[0] : data.clone();
    }

    public byte[] toBytes() {
        byte[] out = new byte[4 + (data.length > 0 ? 1 + data.length : 0)];
        System.arraycopy(header, 0, out, 0, 4);
        if (data.length > 0) {
            out[4] = (byte) data.length;
            System.arraycopy(data, 0, out, 5, data.length);
        }
        return out;
    }

    /** SELECT (INS A4) by DF name (P1 04). */
    public boolean isSelectAid() { return header[1] == (byte) 0xA4 && header[2] == 0x04; }

    public byte[] getData() { return data.clone(); }
}
