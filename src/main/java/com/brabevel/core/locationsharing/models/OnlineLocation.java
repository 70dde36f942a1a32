package com.brabevel.core.locationsharing.models;

import com.brabevel.core.positioning.model.Location;

/**
 * A data structure that represents an online location
 */
public class OnlineLocation {

    /**
     * All fields are set once in the constructor and stored as given, without null checks.
     */
    private final IdentifierPair identifierPair;
    private final String userName;
    private final Location location;
    private final double orientation;
    private final long serverTimestamp;

    public OnlineLocation(IdentifierPair identifierPair, String userName, Location location, double orientation, long serverTimestamp) {
        this.identifierPair = identifierPair;
        this.userName = userName;
        this.location = location;
        this.orientation = orientation;
        this.serverTimestamp = serverTimestamp;
    }

    /**
     * Retrieves an identifier pair
     */
    public IdentifierPair getIdentifierPair() {
        return identifierPair;
    }

    /**
     * Retrieves a {@link Location}
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Retrieves an orientation value
     */
    public double getOrientation() {
        return orientation;
    }

    /**
     * Retrieves a server timestamp
     */
    public long getServerTimestamp() {
        return serverTimestamp;
    }

    /**
     * Retrieves a user name
     */
    public String getUserName() {
        return userName;
    }
}
