/*
 * Lists the map tracking modes, each tied to a string resource ID for the name shown to users.
 */
package com.brabevel.core.map.models;

import com.brabevel.core.R;

public enum MapTrackingMode {
    NOT_AVAILABLE(R.string.map_mode_not_available),
    NO_TRACKING(R.string.map_mode_free),
    LOCATION_TRACKING(R.string.map_mode_tracking),
    LOCATION_TRACKING_WITH_ROTATION(R.string.map_mode_rotational_tracking),
    PATH_TRACKING(R.string.map_mode_path_tracking),
    /**
     * Shares its name resource with PATH_TRACKING, so both modes display the same text; tell them
     * apart by constant, not displayed name.
     */
    OUTDOOR_PATH_TRACKING(R.string.map_mode_path_tracking);

    final int nameResourceId;

    MapTrackingMode(int nameResourceId) {
        this.nameResourceId = nameResourceId;
    }

    public int getVisibleNameResourceId() {
        return nameResourceId;
    }
}
