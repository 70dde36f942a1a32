package com.brabevel.core.locationsharing.models;

import java.util.List;

/**
 * A data structure that represents a list of external identifiers with an expiry timestamp
 */
public class LocationSharingSubscriberData {

    private final String token;
    private final List<IdentifierPair> subscribers;
    private final long expiryTimestamp;

    /**
     * The list is kept by reference, so later changes to it by the caller show through
     * getSubscribers().
     */
    public LocationSharingSubscriberData(String token, List<IdentifierPair> subscribers, long expiryTimestamp) {
        this.token = token;
        this.subscribers = subscribers;
        this.expiryTimestamp = expiryTimestamp;
    }

    /**
     * Retrieves an expiry timestamp
     */
    public long getExpiryTimestamp() {
        return expiryTimestamp;
    }

    /**
     * Retrieves a list of {@link IdentifierPair} that represents subscribers
     */
    public List<IdentifierPair> getSubscribers() {
        return subscribers;
    }

    /**
     * Retrieves a session token
     */
    public String getToken() {
        return token;
    }
}
