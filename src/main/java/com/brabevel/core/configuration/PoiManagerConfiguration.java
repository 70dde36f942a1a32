/*
 * Gives read access to the two boolean entries of the POI manager configuration section, each
 * fetched with the inherited getBoolean under the getter's name without get and lowered.
 * MutablePoiManagerConfiguration writes these same keys.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class PoiManagerConfiguration extends ConfigurationSection {

    protected PoiManagerConfiguration(CppSharedPtr controlledByObject) {
        super(controlledByObject);
    }

    public boolean getShouldIncludeDefaultLanguageInPoiResults()
    {
        return getBoolean("shouldIncludeDefaultLanguageInPoiResults");
    }

    public boolean getShouldShowPortalsAsPois()
    {
        return getBoolean("shouldShowPortalsAsPois");
    }

}
