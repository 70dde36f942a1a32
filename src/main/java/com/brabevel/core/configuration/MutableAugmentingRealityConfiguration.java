/*
 * Adds setters for the two augmented-reality flags. Each writes to native code under the key its
 * inherited getter reads, so the key strings must stay identical.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutableAugmentingRealityConfiguration extends AugmentingRealityConfiguration {

    protected MutableAugmentingRealityConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }

    public void setIsAugmentingRealityEnabled(boolean isAugmentingRealityEnabled) {
        setBoolean("isAugmentingRealityEnabled", isAugmentingRealityEnabled);
    }

    public void setIsEnabled(boolean isEnabled) {
        setBoolean("isEnabled", isEnabled);
    }
}
