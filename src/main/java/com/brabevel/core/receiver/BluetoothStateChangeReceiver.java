/*
 * Turns system Bluetooth state changes and in-app scan-failure broadcasts into listener callbacks.
 * Adapter state changes are passed on every time. Scan failures and recovery flip a shared
 * corrupted flag, and only the change of that flag is reported. Each callback is queued on a
 * single background executor. registerReceiver attaches the receiver to both the system and the
 * local broadcast channels, and unregisterReceiver detaches it from both.
 */
package com.brabevel.core.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.IntDef;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brabevel.core.nativecore.wrappers.Plog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothStateChangeReceiver extends PointrBroadcastReceiver<BluetoothStateChangeReceiver.Listener> {

    /**
     * True from the first reported scan failure until "BLE_RESTORED" arrives.
     */
    private final AtomicBoolean isBluetoothCorrupted = new AtomicBoolean(false);
    /**
     * Listeners run on a single background thread, so a slow listener does not block the broadcast
     * thread, and each listener receives events in the order they arrived.
     */
    private final ExecutorService listenersThreadPool = Executors.newSingleThreadExecutor();
    private static BluetoothStateChangeReceiver receiverInstance;

    /**
     * Lazily creates one shared instance. The method is synchronized so that concurrent first
     * calls cannot create two instances.
     */
    public static synchronized BluetoothStateChangeReceiver getInstance() {
        if (receiverInstance == null) {
            receiverInstance = new BluetoothStateChangeReceiver();
        }
        return receiverInstance;
    }

    private void notifyBluetoothCorrupted() {
        // The listener call is queued on the executor rather than run on the broadcast thread.
        advertiser.advertise(l -> listenersThreadPool.submit(l::onBluetoothCorrupted));
    }

    private void notifyBluetoothRestored() {
        advertiser.advertise(l -> listenersThreadPool.submit(l::onBluetoothRestored));
    }

    private void notifyStateChange(int state) {
        // The state is captured in the lambda, so each queued task reports the value from its own
        // broadcast.
        advertiser.advertise(l -> listenersThreadPool.submit(() -> {
            l.onBluetoothStateChanged(state);
        }));
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        final String action = intent.getAction();
        // A missing EXTRA_STATE is reported as BluetoothAdapter.ERROR rather than skipped.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            notifyStateChange(state);
        }
        // This chain is checked even after a state change, but a system action never matches these
        // custom action names.
        if (null != action) {
            if (action.equalsIgnoreCase("ON_SCAN_FAILED")) {
                int errorCode = intent.getIntExtra("ERROR_CODE", -1);
                // Only this error code marks Bluetooth as corrupted. Other scan failure codes, and
                // a missing code (read as -1), are ignored.
                if (errorCode == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                    Plog.w("Detected a SCAN_FAILED_APPLICATION_REGISTRATION_FAILED.");
                    // compareAndSet lets only the first failure notify. Later failures stay silent
                    // until a restore clears the flag.
                    if (isBluetoothCorrupted.compareAndSet(false, true)) {
                        notifyBluetoothCorrupted();
                    }
                }
            } else if (action.equalsIgnoreCase("ON_START_SCAN_FAILED")) {
                int errorCode = intent.getIntExtra("ERROR_CODE", -1);
                if (errorCode == ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED) {
                    Plog.w("Detected a SCAN_FAILED_FEATURE_UNSUPPORTED");
                    if (isBluetoothCorrupted.compareAndSet(false, true)) {
                        notifyBluetoothCorrupted();
                    }
                }
            } else if (action.equalsIgnoreCase("BLE_RESTORED")) {
                // A restore is reported only if a failure was reported before it, so repeated
                // "BLE_RESTORED" broadcasts give one callback.
                if (isBluetoothCorrupted.compareAndSet(true, false)) {
                    notifyBluetoothRestored();
                }
            }
        }
    }

    @Override
    protected void registerReceiver(Context context) {
        super.registerReceiver(context);
        // subscribe to ble start/stop/ action broadcasts
        IntentFilter broadcastFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        broadcastFilter.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // From Android 13 onward, a receiver for broadcasts that are not protected system
        // broadcasts must state an export flag, and this one is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, broadcastFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, broadcastFilter);
        }
        // The custom scan actions arrive only through the in-process LocalBroadcastManager, not
        // through the system broadcasts.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("ON_SCAN_FAILED"));
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("ON_START_SCAN_FAILED"));
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("BLE_RESTORED"));
    }

    @Override
    protected void unregisterReceiver(Context context) {
        super.unregisterReceiver(context);
        // Unregistering a receiver that was never registered throws IllegalArgumentException. It
        // is logged, so the local unregistration below still runs.
        try {
            context.unregisterReceiver(this);
        }catch (IllegalArgumentException ee){
            Plog.w("BT status receiver is not registered - cannot unregister : " + ee);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public interface Listener extends PointrBroadcastReceiver.Listener {
        void onBluetoothStateChanged(@BluetoothState int state);
        void onBluetoothCorrupted();
        void onBluetoothRestored();
    }

    /**
     * Source-retained IntDef: lint checks the allowed BluetoothAdapter constants, but nothing is
     * enforced at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.TYPE, ElementType.TYPE_USE  })
    @IntDef({BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON,
            BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_TURNING_ON,
            BluetoothAdapter.ERROR})
    public @interface BluetoothState {}
}
