/*
 * Forwards site content checks, data loading and waiting to the native core. Each Site is
 * converted to its internal identifier first, and SDK use is reported to analytics before each
 * native call.
 */
package com.brabevel.core.management;

import androidx.annotation.NonNull;

import com.brabevel.AbstractListenerRegistry;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.util.CppSharedPtr;

@SuppressWarnings("unused")
class DataManagerImpl extends AbstractListenerRegistry<DataManager.Listener> implements DataManager {

    static {
        System.loadLibrary("multiplatform");
    }

    public DataManagerImpl(CppSharedPtr cppInstance) {
        super(cppInstance);
    }

    private native boolean isContentForSiteReady0(CppSharedPtr nativePtr, int siteId);

    @Override
    public final boolean isSiteContentReady(@NonNull Site site) {
        AnalyticsManagerKt.notifySDKUse();
        // Only the site's internal identifier reaches native code, and no other Site field is
        // consulted.
        return isContentForSiteReady0(nativeRef, site.getInternalIdentifier());
    }

    private native boolean isRunning0(CppSharedPtr nativePtr);

    @Override
    public final boolean isRunning() {
        AnalyticsManagerKt.notifySDKUse();
        return isRunning0(nativeRef);
    }

    @Override
    public final void handleMapViewLevelChange(Integer newLevel) {
    }

    private native void loadDataForSite0(CppSharedPtr nativePtr, int siteId, boolean forceReload);

    @Override
    public final void loadDataForSite(@NonNull Site site) {
        AnalyticsManagerKt.notifySDKUse();
        // The single-argument form respects the cache policy.
        loadDataForSite(site, true);
    }

    @Override
    public final void loadDataForSite(@NonNull Site site, boolean shouldRespectCachePolicy) {
        AnalyticsManagerKt.notifySDKUse();
        // The flag is inverted for the core: respecting the cache policy (true) sends forceReload
        // false, and passing false sends forceReload true.
        loadDataForSite0(nativeRef, site.getInternalIdentifier(), !shouldRespectCachePolicy);
    }

    private native void waitUntilDone0(CppSharedPtr nativePtr);

    @Override
    public final void waitUntilDone() {
        AnalyticsManagerKt.notifySDKUse();
        waitUntilDone0(nativeRef);
    }

    @Override
    protected native CppSharedPtr createNativeListener(CppSharedPtr nativePtr, Listener clientListener);

    @Override
    protected native void removeListener0(CppSharedPtr nativePtr, CppSharedPtr listenerPtr);
}
