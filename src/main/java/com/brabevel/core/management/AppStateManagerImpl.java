/*
 * Feeds process lifecycle events and battery readings into the native core and answers app-state
 * queries from it. Construction subscribes to the process lifecycle on the UI thread and to the
 * shared battery receiver, then pushes the current battery reading at once. Each lifecycle event
 * becomes an integer state code sent through JNI, and stop undoes both subscriptions.
 */
package com.brabevel.core.management;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.brabevel.AbstractListenerRegistry;
import com.brabevel.core.management.models.BatteryInfo;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.receiver.BatteryLevelChangeReceiver;
import com.brabevel.core.util.BatteryUtils;
import com.brabevel.core.util.CppSharedPtr;
import com.brabevel.core.util.PointrExecutor;

/**
 * This class is responsible for tracking application component lifecycle states and other events
 * like battery level changes.
 * The app state manager is also responsible for forwarding app state changes and events to the
 * core wherever necessary.
 */
@SuppressWarnings("unused")
class AppStateManagerImpl extends AbstractListenerRegistry<AppStateManager.Listener>
        implements
        AppStateManager,
        LifecycleEventObserver,
        BatteryLevelChangeReceiver.Listener {

    private final Context context;
    /**
     * Used only to post lifecycle observer changes onto the UI thread.
     */
    private final PointrExecutor executor = new PointrExecutor("AppStateManagerThread", 10);

    AppStateManagerImpl(CppSharedPtr cppInstance, Context context) {
        super(cppInstance);
        this.context = context;

        // Registration is posted rather than done inline because LifecycleRegistry requires
        // observers to be added on the main thread. A newly added observer is replayed the events
        // up to the current state, so ON_CREATE or ON_START calls may follow right after.
        executor.runOnUiThread(() ->
                ProcessLifecycleOwner.get().getLifecycle().addObserver(this));

        registerBatteryListener();
    }

    private void registerBatteryListener() {
        BatteryLevelChangeReceiver receiver = BatteryLevelChangeReceiver.getInstance();
        receiver.addListener(context, this);

        // Sends the current reading immediately, so the core receives a battery level without
        // waiting for a change from the receiver.
        onBatteryChange(BatteryUtils.obtainBatteryInfo(context));
    }

    @Override
    public final int getAppState() {
        return getAppState0(nativeRef);
    }

    @Override
    public final void onBatteryChange(BatteryInfo batteryInfo) {
        // A null reading is logged and dropped, and nothing is sent to the core.
        if (batteryInfo == null) {
            Plog.w("Battery Info is null.");
            return;
        }

        onBatteryLevelChanged0(nativeRef, batteryInfo.getBatteryLevel());
        onChargingStatusChanged0(nativeRef, batteryInfo.getChargingState());
    }

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        Plog.v("Application State changed to " + event.name());

        // Only five events map to codes; ON_DESTROY and ON_ANY fall through the switch, so the
        // core is not told about them.
        switch (event) {
            case ON_CREATE:
                onAppStateChanged0(nativeRef, 1);
                break;

            case ON_START:
                onAppStateChanged0(nativeRef, 7);
                break;

            case ON_RESUME:
                onAppStateChanged0(nativeRef, 2);
                break;

            case ON_PAUSE:
                onAppStateChanged0(nativeRef, 8);
                break;

            case ON_STOP:
                onAppStateChanged0(nativeRef, 3);
                break;
        }
    }

    private native int getAppState0(CppSharedPtr nativePtr);

    @Override
    protected native CppSharedPtr createNativeListener(CppSharedPtr nativePtr, AppStateManager.Listener clientListener);

    private native void onAppStateChanged0(CppSharedPtr nativePtr, int newState);

    private native void onBatteryLevelChanged0(CppSharedPtr nativePtr, float level);

    private native void onChargingStatusChanged0(CppSharedPtr nativePtr, int chargingState);

    @Override
    public final void start() {
        // This class doesn't require additional steps for starting.
    }

    @Override
    public final void stop() {
        // Mirrors the constructor: the observer removal is posted to the UI thread, and the
        // battery listener is removed with the same context that was used to add it.
        executor.runOnUiThread(() ->
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(this));

        BatteryLevelChangeReceiver receiver = BatteryLevelChangeReceiver.getInstance();
        receiver.removeListener(context, this);
    }

    @Override
    protected native void removeListener0(CppSharedPtr nativePtr, CppSharedPtr listenerPtr);
}
