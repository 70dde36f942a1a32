/*
 * Read-only view of the app-state section of the native configuration, giving one float threshold
 * and two string settings. Each getter asks native code again by its key, so no value is cached on
 * the Java side.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class AppStateManagerConfiguration extends ConfigurationSection {

    protected AppStateManagerConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }

    public float getPerformanceModeBatterySavingThreshold() {
        return getFloat("performanceModeBatterySavingThreshold");
    }

    public String getPerformanceModeDefault() {
        return getString("performanceModeDefault");
    }

    public String getPerformanceModeForced() {
        return getString("performanceModeForced");
    }
}
