/*
 * Picks one of four BleHandler implementations by the running Android SDK level and passes every
 * argument through to it unchanged.
 */
package app.codec;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

public class BleHandlerFactory {

    /**
     * Instantiates the BleHandler that matches the current SDK level.
     */
    public BleHandler create(Context context,
                             ProviderConfig providerConfig,
                             Map<Integer, UuidPair> uuidMap,
                             Callbacks callbacks,
                             ScanHandler handler,
                             ScanHandler.ScanMode scanMode) {
        int sdk = Build.VERSION.SDK_INT;
        // The checks run from the highest level down and the first match wins: SDK 24 or 25 gets
        // Api23BleHandler, 22 gets Api21BleHandler, and anything below 21 gets LegacyBleHandler.
        if (sdk >= 26) {
            return new Api26BleHandler(context, providerConfig, uuidMap, callbacks, handler, scanMode);
        } else if (sdk >= 23) {
            return new Api23BleHandler(context, providerConfig, uuidMap, callbacks, handler, scanMode);
        } else if (sdk >= 21) {
            return new Api21BleHandler(context, providerConfig, uuidMap, callbacks, handler, scanMode);
        } else {
            return new LegacyBleHandler(context, providerConfig, uuidMap, callbacks, handler, scanMode);
        }
    }
}
