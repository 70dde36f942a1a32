/*
 * Read-only view of the augmented-reality section: two boolean flags, each read from native code
 * by key on every call.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

@SuppressWarnings("unused")
public class AugmentingRealityConfiguration extends ConfigurationSection {

    protected AugmentingRealityConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }

    public boolean getIsAugmentingRealityEnabled() {
        return getBoolean("isAugmentingRealityEnabled");
    }

    public boolean getIsEnabled() {
        return getBoolean("isEnabled");
    }
}
