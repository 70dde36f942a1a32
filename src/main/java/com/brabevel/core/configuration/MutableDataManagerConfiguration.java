/*
 * Gives write access to the data manager configuration section. Each setter hands its argument to
 * one inherited typed setter (setInteger, setFloat or setBoolean) under a fixed string key. That
 * key is the setter's name with the set prefix dropped and the first letter lowered. Only the key
 * literal ties a setter to its entry, so renaming a method is harmless, but editing a key string
 * changes which entry is written.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutableDataManagerConfiguration extends DataManagerConfiguration {

    /**
     * Protected, so only subclasses or code in this package can create instances; the shared
     * pointer goes to the parent constructor as given.
     */
    protected MutableDataManagerConfiguration(CppSharedPtr controlledByObject) {
        super(controlledByObject);
    }

    public void setDataCacheMaxAgeSeconds( int value )
    {
        setInteger("dataCacheMaxAgeSeconds", value);
    }

    public void setIsBeaconStatusesUploadEnabled( boolean value )
    {
        setBoolean("isBeaconStatusesUploadEnabled", value);
    }

    public void setIsNativeFeatureAvailabilityUploadEnabled( boolean value )
    {
        setBoolean("isNativeFeatureAvailabilityUploadEnabled", value);
    }

    /**
     * The two streak thresholds are stored as ints, while the three period entries below are
     * floats; the parameter type decides which typed setter is called.
     */
    public void setNetworkCoordinatorBadStreakThreshold( int value )
    {
        setInteger("networkCoordinatorBadStreakThreshold", value);
    }

    public void setNetworkCoordinatorDispatchPeriod( float value )
    {
        setFloat("networkCoordinatorDispatchPeriod", value);
    }

    public void setNetworkCoordinatorFlushingPeriod( float value )
    {
        setFloat("networkCoordinatorFlushingPeriod", value);
    }

    public void setNetworkCoordinatorGoodStreakThreshold( int value )
    {
        setInteger("networkCoordinatorGoodStreakThreshold", value);
    }

    public void setNetworkCoordinatorStatusReportPeriod( float value )
    {
        setFloat("networkCoordinatorStatusReportPeriod", value);
    }

}
