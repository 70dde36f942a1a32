/*
 * Chooses an NfcTransport implementation from the running Android API level and passes the same
 * four collaborators to whichever one is built.
 */
package app.codec;

import android.content.Context;
import android.os.Build;

public class TransportFactory {


    public NfcTransport createTransport(ProviderConfig providerConfig, Context context, CardListener cardListener, ConfigStore configStore) {
        final NfcTransport transport;
        final int sdkInt = Build.VERSION.SDK_INT;
        // API 33 and above get Api33Transport and 21 through 32 get LegacyTransport; older levels
        // throw an IllegalStateException.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                transport = new Api33Transport(providerConfig, context, cardListener, configStore);
        } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            transport = new LegacyTransport(providerConfig, context,  cardListener, configStore);
        } else {
            // The exception message is formatted with the name of the public Build.VERSION_CODES
            // field at index sdkInt + 1.
            String name = Build.VERSION_CODES.class.getFields()[sdkInt + 1].getName();
            throw new IllegalStateException(String.format(StringDecoder.decodeWithKey("", (char) (CharConstantsD.value() ^ 0xe746d214), (char) (CharConstantsB.value() ^ 0x7f185eed)), name));
        }
        return transport;
    }

}
