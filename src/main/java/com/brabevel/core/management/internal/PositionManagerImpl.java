/*
 * Serves positioning queries (current location, last valid location and service state) by passing
 * the inherited nativeRef to native methods. Each getter records SDK use first.
 * feedExternalCalculatedLocation pushes a location supplied from outside into native code, and
 * listeners are registered through the inherited registry.
 */
package com.brabevel.core.management.internal;

import com.brabevel.AbstractListenerRegistry;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;
import com.brabevel.core.util.CppSharedPtr;

public class PositionManagerImpl extends AbstractListenerRegistry<PositionManager.Listener> implements PositionManager {
    static {
        // Loads the native library at class initialisation so the native methods below are bound
        // before first use.
        System.loadLibrary("multiplatform");
    }

    public PositionManagerImpl(CppSharedPtr nativeRef) {
        super(nativeRef);
    }

    @Override
    public final CalculatedLocation getCurrentCalculatedLocation() {
        AnalyticsManagerKt.notifySDKUse();
        return getCurrentLocation0(nativeRef);
    }

    @Override
    public final CalculatedLocation getLastValidCalculatedLocation() {
        AnalyticsManagerKt.notifySDKUse();
        return getLastValidLocation0(nativeRef);
    }

    @Override
    public final PositioningTypes.PositioningServiceState getState() {
        AnalyticsManagerKt.notifySDKUse();
        return getServiceState0(nativeRef);
    }

    /**
     * Not declared on PositionManager, so callers need the implementation type to reach it; unlike
     * the getters, it does not record SDK use before calling native code.
     */
    public final void feedExternalCalculatedLocation(CalculatedLocation location) {
        feedExternalCalculatedLocation0(nativeRef, location);
    }

    private native CalculatedLocation getLastValidLocation0(CppSharedPtr nativeRef);
    private native PositioningTypes.PositioningServiceState getServiceState0(CppSharedPtr nativeRef);
    private native CalculatedLocation getCurrentLocation0(CppSharedPtr nativeRef);
    private native void feedExternalCalculatedLocation0(CppSharedPtr nativeRef, CalculatedLocation calculatedLocation);
    @Override
    protected native void removeListener0(CppSharedPtr nativeRef, CppSharedPtr nativeListenerRef);
    @Override
    protected native CppSharedPtr a(CppSharedPtr nativeRef, Listener listener);
}
