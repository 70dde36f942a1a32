/*
 * Adds setters to the app-state section. Each setter writes through ConfigurationSection to native
 * code under the same key that its inherited getter reads, so each getter and setter pair must
 * keep identical key strings.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutableAppStateManagerConfiguration extends AppStateManagerConfiguration {

    protected MutableAppStateManagerConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }

    public void setPerformanceModeBatterySavingThreshold(float performanceModeBatterySavingThreshold) {
        setFloat("performanceModeBatterySavingThreshold", performanceModeBatterySavingThreshold);
    }

    public void setPerformanceModeDefault(String performanceModeDefault) {
        setString("performanceModeDefault", performanceModeDefault);
    }

    public void setPerformanceModeForced(String performanceModeForced) {
        setString("performanceModeForced", performanceModeForced);
    }
}
