/*
 * Immutable geographic rectangle given by its four edges, with read-only getters and a readable
 * text form.
 */
package com.brabevel.core.positioning.model;

public class BoundingBox {

    private final double northLatitude;
    private final double eastLongitude;
    private final double southLatitude;
    private final double westLongitude;

    /**
     * Values are stored exactly as passed, with no check that north lies above south or east
     * beyond west.
     */
    public BoundingBox(double northLatitude,
                       double eastLongitude,
                       double southLatitude,
                       double westLongitude) {
        this.northLatitude = northLatitude;
        this.eastLongitude = eastLongitude;
        this.southLatitude = southLatitude;
        this.westLongitude = westLongitude;
    }

    public double getEastLongitude() {
        return eastLongitude;
    }

    public double getNorthLatitude() {
        return northLatitude;
    }

    public double getSouthLatitude() {
        return southLatitude;
    }

    public double getWestLongitude() {
        return westLongitude;
    }

    @Override
    public String toString() {
        // Example output: "North Latitude: 51.5, East Longitude: 0.1, South Latitude: 51.4, West
        // Longitude: -0.1".
        return "North Latitude: " + getNorthLatitude() +
                ", East Longitude: " + getEastLongitude() +
                ", South Latitude: " + getSouthLatitude() +
                ", West Longitude: " + getWestLongitude();
    }
}
