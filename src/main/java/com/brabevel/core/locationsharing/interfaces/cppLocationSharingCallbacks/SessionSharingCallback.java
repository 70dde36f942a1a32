/*
 * Reports a session sharing outcome as a success flag plus a session id that may be null.
 */
package com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks;

import androidx.annotation.Nullable;

/**
 * A session sharing callback
 */
public interface SessionSharingCallback {
    void onSessionSharedResult(@Nullable String sessionId, boolean success);
}
