/*
 * Gives read access to the path manager configuration section. Each getter calls one inherited
 * typed getter (getFloat, getInteger or getBoolean) under a string key equal to the method name
 * without get and with the first letter lowered. The Java return type fixes which typed getter is
 * used. MutablePathManagerConfiguration extends this class and adds setters for eleven of these
 * keys, using identical key literals. Keys without a setter there, such as the node connection,
 * smoothing and avoidance values, can only be read through these classes.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class PathManagerConfiguration extends ConfigurationSection {

    /**
     * Protected, so only subclasses such as MutablePathManagerConfiguration or code in this
     * package can construct it; the shared pointer is handed to ConfigurationSection as given.
     */
    protected PathManagerConfiguration(CppSharedPtr controlledByObject) {
        super(controlledByObject);
    }

    public float getAllowedHeadingChangeWithoutDirectionUpdate()
    {
        return getFloat("allowedHeadingChangeWithoutDirectionUpdate");
    }

    public boolean getAreTurnDirectionsEnabled()
    {
        return getBoolean("areTurnDirectionsEnabled");
    }

    /**
     * The three arrival-threshold getters read three distinct keys, and nothing here reconciles
     * them, so a value written under arrivalThresholdInMeters is not returned by
     * getArrivalThreshold or getArrivalThresholdInMetres.
     */
    public float getArrivalThreshold()
    {
        return getFloat("arrivalThreshold");
    }

    public float getArrivalThresholdInMeters()
    {
        return getFloat("arrivalThresholdInMeters");
    }

    public float getArrivalThresholdInMetres()
    {
        return getFloat("arrivalThresholdInMetres");
    }

    /**
     * One of only a handful of int entries; the others are the node connection counts and the two
     * smoothing iteration counts below.
     */
    public int getClosestPathCalculationLimit()
    {
        return getInteger("closestPathCalculationLimit");
    }

    public float getDirectionOffset()
    {
        return getFloat("directionOffset");
    }

    public float getDirectionalNodesSimplificationEpsilon()
    {
        return getFloat("directionalNodesSimplificationEpsilon");
    }

    public float getDirectionsUpdateIntervalInSeconds()
    {
        return getFloat("directionsUpdateIntervalInSeconds");
    }

    /**
     * Within the node connection group, the cell count and the maximum edge count are read as
     * ints, while the radius, multipliers, penalties and alternative differences are floats.
     */
    public int getNodeConnectionGridCellCountInRadius()
    {
        return getInteger("nodeConnectionGridCellCountInRadius");
    }

    public float getNodeConnectionGridRadius()
    {
        return getFloat("nodeConnectionGridRadius");
    }

    public int getNodeConnectionMaximumEdgeCount()
    {
        return getInteger("nodeConnectionMaximumEdgeCount");
    }

    public float getNodeConnectionMaximumObstacleDifferenceForAlternatives()
    {
        return getFloat("nodeConnectionMaximumObstacleDifferenceForAlternatives");
    }

    public float getNodeConnectionMaximumWallDifferenceForAlternatives()
    {
        return getFloat("nodeConnectionMaximumWallDifferenceForAlternatives");
    }

    public float getNodeConnectionObstaclePenaltyMultiplier()
    {
        return getFloat("nodeConnectionObstaclePenaltyMultiplier");
    }

    public float getNodeConnectionObstaclePenetrationPenalty()
    {
        return getFloat("nodeConnectionObstaclePenetrationPenalty");
    }

    public float getNodeConnectionWallPenaltyMultiplier()
    {
        return getFloat("nodeConnectionWallPenaltyMultiplier");
    }

    public float getNodeConnectionWallPenetrationPenalty()
    {
        return getFloat("nodeConnectionWallPenetrationPenalty");
    }

    /**
     * Obstacle offsets come as separate keys: a gradual start distance, an offset in meters and a
     * preprocessing offset, each read on its own.
     */
    public float getObstacleAvoidanceOffsetGradualStartDistance()
    {
        return getFloat("obstacleAvoidanceOffsetGradualStartDistance");
    }

    public float getObstacleAvoidanceOffsetInMeters()
    {
        return getFloat("obstacleAvoidanceOffsetInMeters");
    }

    public float getObstaclePreprocessingOffset()
    {
        return getFloat("obstaclePreprocessingOffset");
    }

    /**
     * Failure tolerance and the pathfinding period each exist with and without an InSeconds
     * suffix; both variants are separate keys with their own getter and setter.
     */
    public float getPathCalculationFailureTolerance()
    {
        return getFloat("pathCalculationFailureTolerance");
    }

    public float getPathCalculationFailureToleranceInSeconds()
    {
        return getFloat("pathCalculationFailureToleranceInSeconds");
    }

    public float getPathSmoothingCrossProductThreshold()
    {
        return getFloat("pathSmoothingCrossProductThreshold");
    }

    public int getPathSmoothingDualIterationCount()
    {
        return getInteger("pathSmoothingDualIterationCount");
    }

    public int getPathSmoothingIterationCount()
    {
        return getInteger("pathSmoothingIterationCount");
    }

    public float getPathSmoothingWallAvoidanceOffsetInMeters()
    {
        return getFloat("pathSmoothingWallAvoidanceOffsetInMeters");
    }

    public float getPathfindingPeriod()
    {
        return getFloat("pathfindingPeriod");
    }

    public float getPathfindingPeriodInSeconds()
    {
        return getFloat("pathfindingPeriodInSeconds");
    }

    /**
     * pathfindingTypicalWalkingSpeed and typicalWalkingSpeed below are different keys; reading one
     * never yields the other's value.
     */
    public float getPathfindingTypicalWalkingSpeed()
    {
        return getFloat("pathfindingTypicalWalkingSpeed");
    }

    public float getPortalDirectionSensitivity()
    {
        return getFloat("portalDirectionSensitivity");
    }

    public float getRotationAngle()
    {
        return getFloat("rotationAngle");
    }

    /**
     * Besides areTurnDirectionsEnabled, this is the only boolean entry read by this class.
     */
    public boolean getShouldConsiderArrivalThresholdForPolygons()
    {
        return getBoolean("shouldConsiderArrivalThresholdForPolygons");
    }

    public float getSlightTurnThresholdInDegrees()
    {
        return getFloat("slightTurnThresholdInDegrees");
    }

    public float getStraightDirectionAngle()
    {
        return getFloat("straightDirectionAngle");
    }

    public float getStraightInflectionThresholdInDegrees()
    {
        return getFloat("straightInflectionThresholdInDegrees");
    }

    /**
     * Facility and level transition times are separate float keys, read independently of the
     * walking speeds.
     */
    public float getTypicalFacilityTransitionTime()
    {
        return getFloat("typicalFacilityTransitionTime");
    }

    public float getTypicalLevelTransitionTime()
    {
        return getFloat("typicalLevelTransitionTime");
    }

    public float getTypicalWalkingSpeed()
    {
        return getFloat("typicalWalkingSpeed");
    }

    /**
     * wallAvoidanceOffset and wallAvoidanceOffsetInMeters are distinct keys, alongside the gradual
     * start distance and the smoothing wall offset read above.
     */
    public float getWallAvoidanceOffset()
    {
        return getFloat("wallAvoidanceOffset");
    }

    public float getWallAvoidanceOffsetGradualStartDistance()
    {
        return getFloat("wallAvoidanceOffsetGradualStartDistance");
    }

    public float getWallAvoidanceOffsetInMeters()
    {
        return getFloat("wallAvoidanceOffsetInMeters");
    }

}
