package app.codec;

import android.content.Context;

/** NFC transport from API 21. */
public class LegacyTransport implements NfcTransport {
    protected final ProviderConfig poster;
    protected final Context context;
    protected final CardListener listener;
    protected final ConfigStore store;

    public LegacyTransport(ProviderConfig poster, Context context, CardListener listener, ConfigStore store) {
        this.poster = poster;
        this.context = context;
        this.listener = listener;
        this.store = store;
    }
}
