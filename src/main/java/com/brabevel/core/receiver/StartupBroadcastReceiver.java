/*
 * Classifies incoming intents as wakeup, boot, power, Bluetooth on/off or Android O passive scan
 * results, and logs them. When the intent carries a scan callback type, any scan error code is
 * logged. Intents that match none of the known kinds are logged as ignored. No branch does
 * anything beyond logging.
 */
package com.brabevel.core.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brabevel.core.nativecore.wrappers.Plog;

public class StartupBroadcastReceiver extends PointrBroadcastReceiver {

    /**
     * Explicit intent aimed at this receiver. The "wakeup" extra set to true marks it as a wakeup
     * intent.
     */
    public static Intent getWakeupIntent(Context context) {
        final Intent wakeupIntent = new Intent(context, StartupBroadcastReceiver.class);
        wakeupIntent.putExtra("wakeup", true);
        return wakeupIntent;
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        Plog.v("onReceive called in startup broadcast receiver");

        final String action = intent.getAction();
        final boolean isBootIntentWithIgnoredAction = (
                (action != null) && (
                    action.equals(Intent.ACTION_BOOT_COMPLETED)));
        final boolean isPowerChangeEventIntent = (
                (action != null) &&
                        (action.equals(Intent.ACTION_POWER_CONNECTED) ||
                                action.equals(Intent.ACTION_POWER_DISCONNECTED)));

        // A Bluetooth state change counts as on or off only when EXTRA_STATE is STATE_ON or
        // STATE_OFF. Turning-on, turning-off and missing states match neither.
        final boolean isBtOnEventIntent = (null != action) && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) &&
                (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON);
        final boolean isBtOffEventIntent = (null != action) && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) &&
                (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF);

        final boolean wakeupIntent = intent.getBooleanExtra("wakeup", false);

        /*
         * Android O passive background scans handling
         */
        final int passiveBackgroundScanCallbackType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1) : -1;
        if (passiveBackgroundScanCallbackType != -1) {
            Plog.d("Passive background scan callback type: " + passiveBackgroundScanCallbackType);
            Plog.d("Android O background scan via intent");

            // A missing error code reads as -1, so a successful scan delivery logs no warning.
            final int errorCode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1) : -1;
            if (errorCode != -1) {
                Plog.w("Passive background scan failed.  Code; " + errorCode);
            }

        } else if (!wakeupIntent && !isBootIntentWithIgnoredAction
                && !isPowerChangeEventIntent
                && !isBtOnEventIntent && !isBtOffEventIntent) {
            Plog.v("Already started.  Ignoring intent: " + intent + " of type: " + intent.getStringExtra("wakeup"));
        }
    }
}
