// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class Oid {
    private final byte[] data;

    public Oid(byte[] data) { this.data = data.clone(); }

    public String dataAsHex() { return HexUtils.toHex(data); }
}
