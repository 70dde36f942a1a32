/*
 * Adds nothing to Api23BleHandler. Its constructor passes every argument up the chain to
 * LegacyBleHandler unchanged and in the same order.
 */
package app.codec;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

/** BLE handler from API 26. */
public class Api26BleHandler extends Api23BleHandler {
    public Api26BleHandler(Context context, ProviderConfig poster, Map<Integer, UuidPair> uuids, Callbacks callbacks,
              ScanHandler scanHandler, ScanHandler.ScanMode scanMode) {
        super(context, poster, uuids, callbacks, scanHandler, scanMode);
    }
}
