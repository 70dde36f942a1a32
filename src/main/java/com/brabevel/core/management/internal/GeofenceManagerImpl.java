/*
 * Answers geofence queries (global, currently-inside and per-site level lists) by handing the
 * inherited nativeRef to native methods and returning their lists. Each public query records SDK
 * use before the native call. Listener registration and removal go through the inherited registry.
 */
package com.brabevel.core.management.internal;

import com.brabevel.AbstractListenerRegistry;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.geofence.Geofence;
import com.brabevel.core.management.ConfigurationManager;
import com.brabevel.core.management.GeofenceManager;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class GeofenceManagerImpl extends AbstractListenerRegistry<GeofenceManager.Listener> implements GeofenceManager {
    static {
        // Loads the native library at class initialisation so the native methods are bound before
        // any query runs.
        System.loadLibrary("multiplatform");
    }

    public GeofenceManagerImpl(CppSharedPtr nativeRef, ConfigurationManager configurationManager) {
        super(nativeRef);
        Plog.v("GeofenceManager: Constructed.");
    }

    @Override
    public final List<Geofence> getGlobalGeofences() {
        AnalyticsManagerKt.notifySDKUse();
        return getGlobalGeofences0(nativeRef);
    }

    @Override
    public final List<Geofence> getInsideGeofences() {
        AnalyticsManagerKt.notifySDKUse();
        return getInsideGeofences0(nativeRef);
    }

    @Override
    public final List<Geofence> getLevelGeofences(Site parent) {
        AnalyticsManagerKt.notifySDKUse();
        // Reads the site's cppSharedPtr field directly, so a null parent throws a
        // NullPointerException before native code is reached.
        return getLevelGeofences0(nativeRef, parent.cppSharedPtr);
    }

    private native List<Geofence> getGlobalGeofences0(CppSharedPtr nativeRef);
    private native List<Geofence> getLevelGeofences0(CppSharedPtr nativeRef, CppSharedPtr site);
    private native List<Geofence> getInsideGeofences0(CppSharedPtr nativeRef);
    @Override
    protected native void removeListener0(CppSharedPtr nativeRef, CppSharedPtr nativeListenerRef);
    @Override
    protected native CppSharedPtr a(CppSharedPtr nativeRef, Listener listener);
}
