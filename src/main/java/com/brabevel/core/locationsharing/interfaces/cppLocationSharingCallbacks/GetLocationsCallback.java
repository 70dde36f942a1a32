/*
 * Single-method callback that is handed online locations once they are retrieved, and the list
 * argument may be null.
 */
package com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks;

import androidx.annotation.Nullable;

import com.brabevel.core.locationsharing.models.OnlineLocation;

import java.util.List;

/**
 * A callback for Locations
 */
public interface GetLocationsCallback {
    void onLocationsRetrieved(@Nullable List<OnlineLocation> locations);
}
