/*
 * Adds no members to SdkConfiguration; its protected constructor only passes the native section
 * pointer up to the parent.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * The SDK section of a MutableConfiguration.
 */
public class MutableSdkConfiguration extends SdkConfiguration {

    protected MutableSdkConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }
}
