// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.seos.access.apdu;

public class ApduResult {
    private final byte[] bytes;

    public ApduResult(byte[] bytes) { this.bytes = bytes == null ? new byte[0] : bytes.clone(); }
}
