/*
 * Builds the Provider for the running device. On API level 21 (Lollipop) and above it returns a
 * ProviderImpl made from the given arguments, and below that it always throws. The failure message
 * names the running version, found by scanning the public constant fields of Build.VERSION_CODES
 * for one equal to SDK_INT.
 */
package app.codec

import android.content.Context
import android.os.Build
import java.util.NoSuchElementException

class ProviderFactory {

    companion object {

        /**
         * Factory method to instantiate Provider.
         */
        @JvmStatic
        fun create(
            context: Context,
            config: ProviderConfig,
            store: ConfigStore,
            keyDescriptor: KeyDescriptor,
            callbackHolder: CallbackHolder
        ): Provider {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ProviderImpl(
                    context,
                    config,
                    store,
                    keyDescriptor,
                    callbackHolder
                )
            } else {
                // Older API levels are rejected with the codename of the running version.
                val fields = Build.VERSION_CODES::class.java.fields
                // Fields are checked in the order reflection returns them, so if several constants
                // share the value, the first match supplies the name.
                for (field in fields) {
                    if (field.getInt(null) == Build.VERSION.SDK_INT) {
                        throw IllegalStateException(
                            StringDecoder.decodeWithTwoKeys(
                                "",
                                (ThirdKeySource.key() xor 0xe746d24a.toInt()).toChar(),
                                (SecondKeySource.key() xor 0x9c699739.toInt()).toChar()
                            ) + field.name
                        )
                    }
                }
                // This is reached only when no VERSION_CODES constant equals the current SDK_INT.
                throw NoSuchElementException(
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (FourthKeySource.key() xor 0x7f185e21).toChar(),
                        (ThirdKeySource.key() xor 0xe746d24e.toInt()).toChar()
                    )
                )
            }
        }
    }
}
