/*
 * Single-method callback that receives asset identifier pairs, and the list argument may be null.
 */
package com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks;

import androidx.annotation.Nullable;

import com.brabevel.core.locationsharing.models.IdentifierPair;

import java.util.List;

/**
 * A callback for assets
 */
public interface GetAssetsCallback {
    void onAssetsRetrieved(@Nullable List<IdentifierPair> assets);
}
