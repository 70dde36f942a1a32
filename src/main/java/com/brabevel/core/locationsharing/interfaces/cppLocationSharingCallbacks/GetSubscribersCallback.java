/*
 * Single-method callback that receives subscriber data entries, each holding a token, identifier
 * pairs and an expiry, and the list may be null.
 */
package com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks;

import androidx.annotation.Nullable;

import com.brabevel.core.locationsharing.models.LocationSharingSubscriberData;

import java.util.List;

/**
 * A call back for Subscribers
 */
public interface GetSubscribersCallback {
    void onSubscribersRetrieved(@Nullable List<LocationSharingSubscriberData> subscribers);
}
