/*
 * Holds the four strings of a user session in final fields with plain getters. Two sessions are
 * equal only when both are populated, meaning each has a non-empty device identifier and token,
 * and all four fields then match; the one exception is an instance compared with itself.
 */
package com.brabevel.core.management;

import java.util.Objects;

@SuppressWarnings("unused")
public class UserSession {
    private final String authenticationToken;
    private final String deviceIdentifier;
    private final String preferredLanguage;
    private final String userDeviceShortIdentifier;

    /**
     * Constructor for the SDK to create the user session.
     */
    public UserSession(String authenticationToken, String deviceIdentifier, String preferredLanguage, String userDeviceShortIdentifier) {
        this.authenticationToken = authenticationToken;
        this.deviceIdentifier = deviceIdentifier;
        this.preferredLanguage = preferredLanguage;
        this.userDeviceShortIdentifier = userDeviceShortIdentifier;
    }

    public String getAuthenticationToken() { return authenticationToken; }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getPreferredLanguage() { return preferredLanguage; }

    public String getUserDeviceShortIdentifier() { return userDeviceShortIdentifier; }

    /**
     * True only when the device identifier and token are both non-null and non-empty; a token of
     * "" makes it false.
     */
    private boolean isPopulated() {
        return deviceIdentifier != null && deviceIdentifier.length() > 0 && authenticationToken != null && authenticationToken.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check comes before the populated check, so an unpopulated session still
        // equals itself.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserSession that = (UserSession) o;

        // Two distinct instances with identical fields but an empty token compare unequal here.
        if (!isPopulated() || !that.isPopulated()) {
            return false;
        }

        return Objects.equals(authenticationToken, that.authenticationToken) &&
            Objects.equals(deviceIdentifier, that.deviceIdentifier) &&
            Objects.equals(preferredLanguage, that.preferredLanguage) &&
            Objects.equals(userDeviceShortIdentifier, that.userDeviceShortIdentifier);
    }

    @Override
    public int hashCode() {
        // Hashes all four fields, so sessions that are equal under equals always get the same
        // hash; unpopulated sessions may share a hash without being equal.
        return Objects.hash(authenticationToken, deviceIdentifier, preferredLanguage, userDeviceShortIdentifier);
    }

    @Override
    public String toString() {
        return "[User session (device=" + getDeviceIdentifier() +
            ",token=" + getAuthenticationToken() +
            ",lang=" + getPreferredLanguage() +
            ", userDeviceShortIdentifier = " + userDeviceShortIdentifier +")]";
    }
}
