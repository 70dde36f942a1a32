/*
 * Bridges configuration queries and runtime updates to the native core. Each public call first
 * reports SDK use to analytics and then forwards to its JNI counterpart.
 */
package com.brabevel.core.management;

import androidx.annotation.NonNull;

import com.brabevel.AbstractListenerRegistry;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.configuration.Configuration;
import com.brabevel.core.configuration.MutableConfiguration;
import com.brabevel.core.util.CppSharedPtr;

@SuppressWarnings("unused")
class ConfigurationManagerImpl extends AbstractListenerRegistry<ConfigurationManager.Listener> implements ConfigurationManager {

    static {
        // Loads the native library before any JNI method in this class runs.
        System.loadLibrary("multiplatform");
    }

    public ConfigurationManagerImpl(CppSharedPtr cppInstance) {
        super(cppInstance);
    }

    private native CppSharedPtr getConfiguration0(CppSharedPtr nativePtr, int siteId);

    @Override
    public final Configuration getConfiguration(int siteId) {
        AnalyticsManagerKt.notifySDKUse();
        // Wraps the native handle in a new Configuration object on every call, so two calls give
        // two distinct wrappers.
        return new Configuration(getConfiguration0(nativeRef, siteId));
    }

    private native CppSharedPtr getGlobalConfiguration0(CppSharedPtr nativePtr);

    @Override
    public final Configuration getGlobalConfiguration() {
        AnalyticsManagerKt.notifySDKUse();
        return new Configuration(getGlobalConfiguration0(nativeRef));
    }

    @Override
    protected native CppSharedPtr createNativeListener(CppSharedPtr nativePtr, Listener clientListener);

    private native void updateRuntimeConfiguration0(CppSharedPtr nativePtr, MutableConfiguration runtimeConfiguration);

    @Override
    public final void updateRuntimeConfiguration(@NonNull MutableConfiguration newConfiguration) {
        AnalyticsManagerKt.notifySDKUse();
        // The MutableConfiguration object is handed to native code as is, with no validation or
        // copying in this method.
        updateRuntimeConfiguration0(nativeRef, newConfiguration);
    }

    @Override
    protected native void removeListener0(CppSharedPtr nativePtr, CppSharedPtr listenerPtr);
}
