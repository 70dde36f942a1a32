/*
 * Gives write access to the location sharing configuration section. Each setter forwards its value
 * to setFloat or setBoolean under a key equal to the setter name without set and with the first
 * letter lowered. Intervals and ages are floats, and the enable and upload switches are booleans.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutableLocationSharingConfiguration extends LocationSharingConfiguration {

    protected MutableLocationSharingConfiguration(CppSharedPtr controlledByObject) {
        super(controlledByObject);
    }

    public void setIsSeeOtherPeopleOnlineEnabled( boolean value )
    {
        setBoolean("isSeeOtherPeopleOnlineEnabled", value);
    }

    public void setMaxAgeAssetLocationsInSeconds( float value )
    {
        setFloat("maxAgeAssetLocationsInSeconds", value);
    }

    public void setMaxAgeOnlineLocationsInSeconds( float value )
    {
        setFloat("maxAgeOnlineLocationsInSeconds", value);
    }

    public void setOnlineLocationPollFrequencyInSeconds( float value )
    {
        setFloat("onlineLocationPollFrequencyInSeconds", value);
    }

    /**
     * The background upload interval is a key separate from the plain upload interval below;
     * neither setter writes the other.
     */
    public void setPositionUploadIntervalBackgroundInSeconds( float value )
    {
        setFloat("positionUploadIntervalBackgroundInSeconds", value);
    }

    public void setPositionUploadIntervalInSeconds( float value )
    {
        setFloat("positionUploadIntervalInSeconds", value);
    }

    /**
     * Off-site and on-site uploads are independent boolean keys, each needing its own call.
     */
    public void setShouldUploadLocationDataOffSite( boolean value )
    {
        setBoolean("shouldUploadLocationDataOffSite", value);
    }

    public void setShouldUploadLocationDataOnSite( boolean value )
    {
        setBoolean("shouldUploadLocationDataOnSite", value);
    }

}
