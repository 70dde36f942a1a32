/*
 * Adds setters for eleven of the keys that PathManagerConfiguration reads, each passing its value
 * to setFloat, setBoolean or setInteger under the exact key string its matching getter uses. The
 * remaining keys read by the parent have getters but no setter here. A typo in a key literal would
 * write an entry that no getter reads.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutablePathManagerConfiguration extends PathManagerConfiguration {

    protected MutablePathManagerConfiguration(CppSharedPtr controlledByObject) {
        super(controlledByObject);
    }

    public void setAllowedHeadingChangeWithoutDirectionUpdate( float value )
    {
        setFloat("allowedHeadingChangeWithoutDirectionUpdate", value);
    }

    public void setAreTurnDirectionsEnabled( boolean value )
    {
        setBoolean("areTurnDirectionsEnabled", value);
    }

    public void setArrivalThreshold( float value )
    {
        setFloat("arrivalThreshold", value);
    }

    /**
     * arrivalThreshold, arrivalThresholdInMeters and arrivalThresholdInMetres are three distinct
     * keys; writing one does not change the others, and each is read back by its own getter.
     */
    public void setArrivalThresholdInMeters( float value )
    {
        setFloat("arrivalThresholdInMeters", value);
    }

    public void setArrivalThresholdInMetres( float value )
    {
        setFloat("arrivalThresholdInMetres", value);
    }

    public void setClosestPathCalculationLimit( int value )
    {
        setInteger("closestPathCalculationLimit", value);
    }

    public void setDirectionsUpdateIntervalInSeconds( float value )
    {
        setFloat("directionsUpdateIntervalInSeconds", value);
    }

    /**
     * The tolerance pair here and the pathfinding period pair below also use two keys each, with
     * and without the InSeconds suffix, written independently.
     */
    public void setPathCalculationFailureTolerance( float value )
    {
        setFloat("pathCalculationFailureTolerance", value);
    }

    public void setPathCalculationFailureToleranceInSeconds( float value )
    {
        setFloat("pathCalculationFailureToleranceInSeconds", value);
    }

    public void setPathfindingPeriod( float value )
    {
        setFloat("pathfindingPeriod", value);
    }

    public void setPathfindingPeriodInSeconds( float value )
    {
        setFloat("pathfindingPeriodInSeconds", value);
    }

}
