/*
 * Base for every configuration section. It holds one native section handle and offers typed get
 * and set helpers, each passing that handle and a string key to a native method. Subclasses only
 * choose keys and types, and nothing is stored on the Java side, so every read and write goes
 * straight to native code. The static block loads the multiplatform library when the class is
 * first initialized, before any native method here can be called.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

@SuppressWarnings({"unused" , "WeakerAccess"})
class ConfigurationSection {

    private final CppSharedPtr cppConfigurationSection;

    public ConfigurationSection(CppSharedPtr cppConfigurationSection) {
        this.cppConfigurationSection = cppConfigurationSection;
    }

    protected boolean getBoolean(String key) {
        return getBoolean0(this.cppConfigurationSection, key);
    }

    // Native code returns a double, which is narrowed to float here, so any precision beyond float
    // is lost. For example, the double 0.1 becomes 0.1f, which is about 0.100000001.
    protected float getFloat(String key) {
        return (float) getFloat0(this.cppConfigurationSection, key);
    }

    protected int getInteger(String key) {
        return getInteger0(this.cppConfigurationSection, key);
    }

    protected String getString(String key) {
        return getString0(this.cppConfigurationSection, key);
    }

    protected List<String> getStringList(String key) {
        return getStringList0(this.cppConfigurationSection, key);
    }

    // Reports whether the native section behind the handle is valid. What counts as valid is
    // decided in native code.
    public boolean isValid() {
        return getIsValid0(this.cppConfigurationSection);
    }

    protected void setBoolean(String key, boolean value) {
        setBoolean0(this.cppConfigurationSection, key, value);
    }

    protected void setFloat(String key, float value) {
        setFloat0(this.cppConfigurationSection, key, value);
    }

    protected void setInteger(String key, int value) {
        setInteger0(this.cppConfigurationSection, key, value);
    }

    protected void setString(String key, String value) {
        setString0(this.cppConfigurationSection, key, value);
    }

    protected void setStringList(String key, List<String> value) {
        setStringList0(this.cppConfigurationSection, key, value);
    }

    private native boolean getBoolean0(CppSharedPtr cppSelf, String key);

    private native double getFloat0(CppSharedPtr cppSelf, String key);

    private native int getInteger0(CppSharedPtr cppSelf, String key);

    private native boolean getIsValid0(CppSharedPtr cppSelf);

    private native String getString0(CppSharedPtr cppSelf, String key);

    private native List<String> getStringList0(CppSharedPtr cppSelf, String key);

    private native void setBoolean0(CppSharedPtr cppSelf, String key, boolean value);

    private native void setFloat0(CppSharedPtr cppSelf, String key, float value);

    private native void setInteger0(CppSharedPtr cppSelf, String key, int value);

    private native void setString0(CppSharedPtr cppSelf, String key, String value);

    private native void setStringList0(CppSharedPtr cppSelf, String key, List<String> value);

    static {
        System.loadLibrary("multiplatform");
    }
}
