package com.brabevel.core.management;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetAssetsCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetLocationsCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetSubscribersCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.SessionSharingCallback;
import com.brabevel.core.locationsharing.models.LocationSharingDirection;
import com.brabevel.core.locationsharing.models.LocationSharingNotificationType;
import com.brabevel.core.locationsharing.models.LocationSharingPeerType;
import com.brabevel.core.locationsharing.models.OnlineLocation;
import com.brabevel.core.management.interfaces.Advertiser;

import java.util.List;

/**
 * LocationSharingManager handles location sharing sessions, subscriptions and shared locations.
 */
@SuppressWarnings("unused")
public interface LocationSharingManager extends Advertiser<LocationSharingManager.Listener> {
    /**
     * The listener interface for receiving LocationSharingManager events.
     */
    public interface Listener extends PTRListener {
        /**
         * Invoked when the shared online locations are updated.
         *  @param onlineLocations The list of locations that were changed.
         */
        void onLocationSharingOnlineLocationsUpdated(final @NonNull List<OnlineLocation> onlineLocations);

        /**
         * Invoked when we receive a request for sharing location.
         *
         * @param token The in-session token
         * @param userIdentifier The user identifier
         * @param direction The sharing direction (send/receive)
         */
        void onLocationSharingSharingRequestReceived(final @NonNull String token, final @NonNull String userIdentifier, final @NonNull LocationSharingDirection direction);
    }

    /**
     * Set Location Sharing Manager External User Id
     *
     * @param externalUserId The External User Id
     */
    void setExternalUserId(@NonNull String externalUserId);


    /**
     * Subscribing to locations of a peer
     *
     * @param subscriberExternalId The subscriber external id
     * @param peerUserId           The peer id
     * @param locationSharingType  The location sharing type
     */
    public void subscribe(@NonNull String subscriberExternalId, @NonNull String peerUserId, @NonNull LocationSharingPeerType locationSharingType);


    /**
     * Unsubscribe to prevent getting the location data of the peer.
     *
     * @param peerUserId          The peer id
     * @param locationSharingType The location sharing type
     */
    public void unsubscribe(@NonNull String peerUserId, @NonNull LocationSharingPeerType locationSharingType);


    /**
     * Start sharing session with set session duration for assets with external ids.
     *
     * @param peerUserId                The peer id
     * @param duration                  The duration
     * @param sessionSharingCallback    The session sharing call back
     * @param locationSharingNotifyType The location sharing notify type
     * @param locationSharingDirection  The location sharing direction
     * @param members                   The assets to share location with
     */
    public void startSharingSession(
            @NonNull String peerUserId,
            long duration,
            @Nullable SessionSharingCallback sessionSharingCallback,
            @NonNull LocationSharingNotificationType locationSharingNotifyType,
            @NonNull LocationSharingDirection locationSharingDirection,
            @NonNull List<String> members);

    /**
     * Stop sharing session with session token
     *
     * @param token The session token
     */
    public void stopSharingSession(@NonNull String token);

    /**
     * Getting subscribers of the current user location
     */
    public void getSubscribers(@NonNull GetSubscribersCallback callback);


    /**
     * Get locations of assets present in map with external ids
     *
     * @param timestamp      The timestamp from when to retrieve locations
     * @param peerId         The peer id
     * @param assetsCallback The assets call back
     */
    public void getAssetLocations(@NonNull String peerId, long timestamp, @NonNull GetLocationsCallback assetsCallback);


    /**
     * Gets locations
     *
     * @param sharingPeerType The sharing peer type
     * @param timestamp       The timestamp from when to retrieve locations
     * @param assetsCallback  The assets call back
     */
    public void getLocations(@NonNull LocationSharingPeerType sharingPeerType, long timestamp, @NonNull GetLocationsCallback assetsCallback);


    /**
     * Gets assets
     *
     * @param assetsCallback The assets call back
     * @param timestamp      The timestamp from when to retrieve locations
     */
    public void getAssets(@NonNull GetAssetsCallback assetsCallback, long timestamp);
}
