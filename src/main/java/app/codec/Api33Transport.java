/*
 * Adds nothing to LegacyTransport. The constructor passes the poster, context, listener and store
 * up unchanged.
 */
package app.codec;

import android.content.Context;

/** NFC transport from API 33. */
public class Api33Transport extends LegacyTransport {
    public Api33Transport(ProviderConfig poster, Context context, CardListener listener, ConfigStore store) {
        super(poster, context, listener, store);
    }
}
