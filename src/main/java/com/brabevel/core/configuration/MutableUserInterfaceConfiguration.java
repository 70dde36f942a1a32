/*
 * Gives write access to the user interface configuration section. Each setter calls setInteger,
 * setFloat, setBoolean or setString under a key equal to its name without set and with the first
 * letter lowered. Values pass through untouched: no range, ordering or format checks happen here.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutableUserInterfaceConfiguration extends UserInterfaceConfiguration {

    protected MutableUserInterfaceConfiguration(CppSharedPtr controlledByObject) {
        super(controlledByObject);
    }

    /**
     * This period and the map widget timeouts take int, so fractional seconds cannot be expressed
     * through them, unlike float durations such as flyOverAnimationDuration.
     */
    public void setAccessibilityAnnouncePeriodInSec( int value )
    {
        setInteger("accessibilityAnnouncePeriodInSec", value);
    }

    public void setDefaultLocationZoomLevel( float value )
    {
        setFloat("defaultLocationZoomLevel", value);
    }

    public void setDisableScreenDimDuringWayfinding( boolean value )
    {
        setBoolean("disableScreenDimDuringWayfinding", value);
    }

    /**
     * The distance unit is an int code forwarded unchecked.
     */
    public void setDistanceUnit( int value )
    {
        setInteger("distanceUnit", value);
    }

    public void setEnableDynamicMinimumZoomLevel( boolean value )
    {
        setBoolean("enableDynamicMinimumZoomLevel", value);
    }

    public void setFlyOverAnimationDuration( float value )
    {
        setFloat("flyOverAnimationDuration", value);
    }

    public void setFlyOverAnimationHeading( float value )
    {
        setFloat("flyOverAnimationHeading", value);
    }

    public void setIsSearchCategoriesEnabled( boolean value )
    {
        setBoolean("isSearchCategoriesEnabled", value);
    }

    public void setMapWidgetLocationDataTimeoutInSeconds( int value )
    {
        setInteger("mapWidgetLocationDataTimeoutInSeconds", value);
    }

    public void setMapWidgetMapTilesTimeoutInSeconds( int value )
    {
        setInteger("mapWidgetMapTilesTimeoutInSeconds", value);
    }

    public void setMapWidgetMapUrlTimeoutInSeconds( int value )
    {
        setInteger("mapWidgetMapUrlTimeoutInSeconds", value);
    }

    public void setMapWidgetPathDataTimeoutInSeconds( int value )
    {
        setInteger("mapWidgetPathDataTimeoutInSeconds", value);
    }

    public void setMapWidgetPoiDataTimeoutInSeconds( int value )
    {
        setInteger("mapWidgetPoiDataTimeoutInSeconds", value);
    }

    public void setMapWidgetSiteDataTimeoutInSeconds( int value )
    {
        setInteger("mapWidgetSiteDataTimeoutInSeconds", value);
    }

    /**
     * maxZoomScale and maximumZoomLevel are distinct keys, as are minZoomScale and
     * minimumZoomLevel. No order between min and max is enforced here, so setMinimumZoomLevel(20f)
     * after setMaximumZoomLevel(10f) stores both as given.
     */
    public void setMaxZoomScale( float value )
    {
        setFloat("maxZoomScale", value);
    }

    public void setMaximumZoomLevel( float value )
    {
        setFloat("maximumZoomLevel", value);
    }

    public void setMinZoomScale( float value )
    {
        setFloat("minZoomScale", value);
    }

    public void setMinimumZoomLevel( float value )
    {
        setFloat("minimumZoomLevel", value);
    }

    /**
     * pathColor is the only String entry in this class and goes to setString without any parsing
     * of its format.
     */
    public void setPathColor( String value )
    {
        setString("pathColor", value);
    }

    public void setPathDirectionThresholdInMeters( float value )
    {
        setFloat("pathDirectionThresholdInMeters", value);
    }

    /**
     * Path width is a float entry separate from the meters-based direction threshold above.
     */
    public void setPathWidth( float value )
    {
        setFloat("pathWidth", value);
    }

    public void setShouldFocusOnFirstUserLocation( boolean value )
    {
        setBoolean("shouldFocusOnFirstUserLocation", value);
    }

}
