/*
 * Immutable record of one beacon sighting: major and minor numbers, a UUID string, signal
 * strength, a timestamp and a string-to-string map of advertisement fields. The constructor is
 * package-private, so RawBeaconDataBuilder in the same package creates instances, and the getters
 * only hand back what was stored.
 */
package com.brabevel.core.bluetooth.models;

import java.util.Map;

public class RawBeaconData {
    private final Map<String, String> advertisementData;
    private final short major;
    private final short minor;
    private final long timestamp;
    private final String uuid;
    private final int rssi;

    /**
     * Stores the map reference as given, so later changes made through that same map show up in
     * getAdvertisementData.
     */
    RawBeaconData(short major, short minor, String uuid, int rssi, Map<String, String> advertisementData, long timestamp) {
        super();
        this.major = major;
        this.minor = minor;
        this.uuid = uuid;
        this.rssi = rssi;
        this.advertisementData = advertisementData;
        this.timestamp = timestamp;
    }

    public Map<String, String> getAdvertisementData() {
        return this.advertisementData;
    }

    public short getMajor() {
        return this.major;
    }

    public short getMinor() {
        return this.minor;
    }

    public int getRssi() {
        return this.rssi;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getUuid() {
        return this.uuid;
    }
}
