/*
 * Forwards every location sharing operation to the native core through one JNI method per call.
 * Each public method reports SDK use to analytics first, then passes its arguments unchanged
 * together with the core handle. Nothing is returned; query results come back only through the
 * callback objects handed to native code, whose parameters allow null lists.
 */
package com.brabevel.core.management;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabevel.AbstractListenerRegistry;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetAssetsCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetLocationsCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetSubscribersCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.SessionSharingCallback;
import com.brabevel.core.locationsharing.models.LocationSharingDirection;
import com.brabevel.core.locationsharing.models.LocationSharingNotificationType;
import com.brabevel.core.locationsharing.models.LocationSharingPeerType;
import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

/**
 * This class forwards location sharing requests such as sessions, subscriptions and
 * location queries to the core.
 */
@SuppressWarnings("unused")
class LocationSharingManagerImpl extends AbstractListenerRegistry<LocationSharingManager.Listener> implements LocationSharingManager {

    static {
        // Loads the native library before any JNI method of this class runs.
        System.loadLibrary("multiplatform");
    }

    public LocationSharingManagerImpl(CppSharedPtr cppInstance) {
        super(cppInstance);
    }

    @Override
    public final void getAssetLocations(@NonNull String peerId, long timestamp, @NonNull GetLocationsCallback assetsCallback) {
        AnalyticsManagerKt.notifySDKUse();
        // The callback is passed straight through, and nothing on the Java side keeps a reference
        // to it.
        getAssetLocations0(nativeRef, peerId, timestamp, assetsCallback);
    }

    private native void getAssetLocations0(CppSharedPtr nativePtr, String peerId, long timestamp, GetLocationsCallback assetsCallback);

    @Override
    public final void getAssets(@NonNull GetAssetsCallback assetsCallback, long timestamp) {
        AnalyticsManagerKt.notifySDKUse();
        // The argument order differs from getAssetLocations, with the callback first and the
        // timestamp second, matching the interface signature.
        getAssets0(nativeRef, assetsCallback, timestamp);
    }

    private native void getAssets0(CppSharedPtr nativePtr, GetAssetsCallback assetsCallback, long timestamp);

    @Override
    public final void getLocations(@NonNull LocationSharingPeerType sharingPeerType, long timestamp, @NonNull GetLocationsCallback assetsCallback) {
        AnalyticsManagerKt.notifySDKUse();
        // The peer type enum object itself, not its integer value, is handed to native code.
        getLocations0(nativeRef, sharingPeerType, timestamp, assetsCallback);
    }

    private native void getLocations0(CppSharedPtr nativePtr, LocationSharingPeerType sharingPeerType, long timestamp, GetLocationsCallback assetsCallback);

    @Override
    public final void getSubscribers(@NonNull GetSubscribersCallback callback) {
        AnalyticsManagerKt.notifySDKUse();
        getSubscribers0(nativeRef, callback);
    }

    private native void getSubscribers0(CppSharedPtr nativePtr, GetSubscribersCallback callback);

    @Override
    public final void setExternalUserId(@NonNull String externalUserId) {
        AnalyticsManagerKt.notifySDKUse();
        // The identifier is stored nowhere in Java and goes straight to the core on each call.
        setExternalUserId0(nativeRef, externalUserId);
    }

    private native void setExternalUserId0(CppSharedPtr nativePtr, String externalUserId);

    @Override
    public final void startSharingSession(@NonNull String peerId, long duration, @Nullable SessionSharingCallback sessionSharingCallback, @NonNull LocationSharingNotificationType locationSharingNotifyType, @NonNull LocationSharingDirection locationSharingDirection, @NonNull List<String> members) {
        AnalyticsManagerKt.notifySDKUse();
        // This is the only call whose callback may be null, and the member identifier list and
        // both enum objects are passed to native code as is.
        startSharingSession0(nativeRef, peerId, duration, sessionSharingCallback, locationSharingNotifyType, locationSharingDirection, members);
    }

    private native void startSharingSession0(CppSharedPtr nativePtr, String peerId, long duration, SessionSharingCallback sessionSharingCallback, LocationSharingNotificationType locationSharingNotifyType, LocationSharingDirection locationSharingDirection, List<String> members);

    @Override
    public final void subscribe(@NonNull String subscriberExternalId, @NonNull String peerUserId, @NonNull LocationSharingPeerType locationSharingType) {
        AnalyticsManagerKt.notifySDKUse();
        // The subscriber id, peer id and peer type are forwarded without checks, and the enum
        // object travels as a Java reference.
        subscribe0(nativeRef, subscriberExternalId, peerUserId, locationSharingType);
    }

    private native void subscribe0(CppSharedPtr nativePtr, String subscriberExternalId, String peerUserId, LocationSharingPeerType locationSharingType);

    @Override
    public final void stopSharingSession(@NonNull String token) {
        AnalyticsManagerKt.notifySDKUse();
        // Nothing is checked locally, and the token string goes to the core unchanged.
        stopSharingSession0(nativeRef, token);
    }

    private native void stopSharingSession0(CppSharedPtr nativePtr, String token);

    @Override
    public final void unsubscribe(@NonNull String peerUserId, @NonNull LocationSharingPeerType locationSharingType) {
        AnalyticsManagerKt.notifySDKUse();
        // Mirrors subscribe but without the subscriber id, passing only the peer id and peer type.
        unsubscribe0(nativeRef, peerUserId, locationSharingType);
    }

    private native void unsubscribe0(CppSharedPtr nativePtr, String peerUserId, LocationSharingPeerType locationSharingType);

    @Override
    protected native CppSharedPtr createNativeListener(CppSharedPtr nativePtr, Listener clientListener);

    @Override
    protected native void removeListener0(CppSharedPtr nativePtr, CppSharedPtr listenerPtr);
}
