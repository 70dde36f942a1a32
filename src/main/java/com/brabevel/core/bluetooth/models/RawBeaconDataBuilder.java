/*
 * Fluent builder that collects beacon fields through chained setters and turns them into a
 * RawBeaconData with build. Each setter stores its value and returns this builder, so calls can be
 * chained in any order. Fields that are never set keep Java defaults: zero for the numbers and
 * null for the UUID and the map.
 */
package com.brabevel.core.bluetooth.models;

import androidx.collection.ArrayMap;

import java.util.Map;

public final class RawBeaconDataBuilder {
    private Map advertisementData;
    private short major;
    private short minor;
    private int rssi;
    private long timestamp;
    private String uuid;

    public final RawBeaconDataBuilder setMajor(short major) {
        this.major = major;
        return this;
    }

    public final RawBeaconDataBuilder setMinor(short minor) {
        this.minor = minor;
        return this;
    }

    public final RawBeaconDataBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public final RawBeaconDataBuilder setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    /**
     * Takes a raw Map, so no key or value types are checked here. The build step passes it on
     * unchecked.
     */
    public final RawBeaconDataBuilder setAdvertisementData(Map advertisementData) {
        this.advertisementData = advertisementData;
        return this;
    }

    public final RawBeaconDataBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Can be called more than once. Each call makes a new object from the current fields, and all
     * such objects share the same map reference.
     */
    public final RawBeaconData build() {
        return new RawBeaconData(this.major, this.minor, this.uuid, this.rssi, this.advertisementData, this.timestamp);
    }
}
