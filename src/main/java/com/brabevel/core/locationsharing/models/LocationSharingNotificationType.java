/*
 * Enumerates notification channels, each tied to a fixed integer code. Codes are mapped back to
 * constants through a lookup table that is filled once when the enum class initializes.
 */
package com.brabevel.core.locationsharing.models;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The different types of notifying the peers for location sharing requests.
 */

public enum LocationSharingNotificationType {
    Manual(0),
    Email(1),
    SMS(2),
    Push(3);


    private static final Map<Integer, LocationSharingNotificationType> map = new HashMap<>();

    static {
        for (LocationSharingNotificationType type : LocationSharingNotificationType.values()) {
            map.put(type.value, type);
        }
    }

    private final int value;

    LocationSharingNotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Overloads the built-in String valueOf, so a code of 2 returns SMS and an unmapped code such
     * as 7 returns null.
     */
    @Nullable
    public static LocationSharingNotificationType valueOf(int value) {
        return map.get(value);
    }

}
