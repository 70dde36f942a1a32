// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.mobilekeys.api.ble;

public class RssiConfiguration {
    private final int[] values;

    public RssiConfiguration(int rssi0, int rssi1, int rssi2, int rssi3) {
        values = new int[]{rssi0, rssi1, rssi2, rssi3};
    }
}
