/*
 * Adds setters for both boolean entries PoiManagerConfiguration reads, each calling setBoolean
 * under the same key string that its getter reads.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutablePoiManagerConfiguration extends PoiManagerConfiguration {

    protected MutablePoiManagerConfiguration(CppSharedPtr controlledByObject) {
        super(controlledByObject);
    }

    public void setShouldIncludeDefaultLanguageInPoiResults( boolean value )
    {
        setBoolean("shouldIncludeDefaultLanguageInPoiResults", value);
    }

    public void setShouldShowPortalsAsPois( boolean value )
    {
        setBoolean("shouldShowPortalsAsPois", value);
    }

}
