/*
 * Immutable holder that pairs an external and an internal identifier string. Neither value is
 * checked for null, and because equals and hashCode are not overridden, pairs compare by identity.
 */
package com.brabevel.core.locationsharing.models;

/**
 * Contains a pair of Identifiers
 */
public class IdentifierPair {

    private final String externalIdentifier;
    private final String internalIdentifier;

    public IdentifierPair(String externalIdentifier, String internalIdentifier) {
        this.externalIdentifier = externalIdentifier;
        this.internalIdentifier = internalIdentifier;
    }

    public String getExternalIdentifier() {
        return externalIdentifier;
    }

    public String getInternalIdentifier() {
        return internalIdentifier;
    }
}
