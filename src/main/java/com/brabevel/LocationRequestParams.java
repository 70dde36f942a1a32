package com.brabevel;

/**
 * The location request parameters.
 */
public final class LocationRequestParams {
    /**
     * Part of equality and the hash, but there is no getter for it in this class.
     */
    private final float fastestUpdateIntervalInSeconds;
    private final int gpsPriority;
    private final float updateIntervalInSeconds;

    /**
     * Instantiates a LocationRequestParams instance.
     *
     * @param gpsPriority the gps priority
     * @param updateIntervalInSeconds the update interval in seconds
     * @param fastestUpdateIntervalInSeconds the fastest update interval in seconds
     */
    public LocationRequestParams(int gpsPriority, float updateIntervalInSeconds, float fastestUpdateIntervalInSeconds) {
        // The priority is stored as passed, with no check on its range.
        this.gpsPriority = gpsPriority;
        this.updateIntervalInSeconds = updateIntervalInSeconds;
        this.fastestUpdateIntervalInSeconds = fastestUpdateIntervalInSeconds;
    }

    /**
     * Gets the gps priority.
     *
     * @return the gps priority
     */
    public final int getGpsPriority() {
        return this.gpsPriority;
    }

    /**
     * Gets the update interval in seconds.
     *
     * @return the update interval in seconds
     */
    public final float getUpdateIntervalInSeconds() {
        return this.updateIntervalInSeconds;
    }

    /**
     * Checks whether the object has an equal value.
     *
     * @param other the other object
     * @return result
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LocationRequestParams)) return false;
        LocationRequestParams that = (LocationRequestParams)other;
        if (this.gpsPriority != that.gpsPriority) return false;
        // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, so equals stays
        // consistent with hashCode.
        if (Float.compare(this.updateIntervalInSeconds, that.updateIntervalInSeconds) != 0) return false;
        return Float.compare(this.fastestUpdateIntervalInSeconds, that.fastestUpdateIntervalInSeconds) == 0;
    }

    /**
     * Gets the hash code value.
     *
     * @return the hash code
     */
    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier mix in field order, so for example priorities 1 and 2 with
        // identical intervals give hashes 961 apart.
        return 31 * (31 * Integer.hashCode(gpsPriority) + Float.hashCode(this.updateIntervalInSeconds)) + Float.hashCode(this.fastestUpdateIntervalInSeconds);
    }

    /**
     * Gets the string representation.
     *
     * @return the string representation
     */
    @Override
    public final String toString() {
        return "LocationRequestParams(gpsPriority=" + this.gpsPriority + ", updateIntervalInSeconds=" + this.updateIntervalInSeconds + ", fastestUpdateIntervalInSeconds=" + this.fastestUpdateIntervalInSeconds + ')';
    }
}
