package app.codec;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

/** BLE handler below API 21. */
public class LegacyBleHandler implements BleHandler {
    protected final Context context;
    protected final ProviderConfig poster;
    protected final Map<Integer, UuidPair> uuids;
    protected final Callbacks callbacks;
    protected final ScanHandler scanHandler;
    protected final ScanHandler.ScanMode scanMode;

    public LegacyBleHandler(Context context, ProviderConfig poster, Map<Integer, UuidPair> uuids, Callbacks callbacks,
                            ScanHandler scanHandler, ScanHandler.ScanMode scanMode) {
        this.context = context;
        this.poster = poster;
        this.uuids = uuids;
        this.callbacks = callbacks;
        this.scanHandler = scanHandler;
        this.scanMode = scanMode;
    }
}
