/*
 * Keeps one process-wide registry from AID bytes to applet: initialize registers an applet,
 * installed looks one up through an AidSlice, and uninstallAll empties it. Every access locks the
 * map. The base attachCipher shares nothing.
 */
package app.codec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Base of the emulated applets; installed applets are found by AID. */
public abstract class AbstractCodec {
    private static final Map<ByteKey, AbstractCodec> INSTALLED = new HashMap<>();

    /** Registers this applet under the AID at offset. */
    public void initialize(byte[] aid, short offset, byte length) {
        synchronized (INSTALLED) {
            // Copies aid[offset, offset + length), so later changes to the caller's array don't
            // touch the key.
            INSTALLED.put(new ByteKey(Arrays.copyOfRange(aid, offset, offset + length)), this);
        }
    }

    /** The interface this applet shares with the client, or null when it shares none. */
    public Codec attachCipher(BlockProcessor client, byte parameter) {
        return null;
    }

    static AbstractCodec installed(AidSlice aid) {
        synchronized (INSTALLED) {
            return INSTALLED.get(new ByteKey(aid.bytes()));
        }
    }

    static void uninstallAll() {
        synchronized (INSTALLED) {
            INSTALLED.clear();
        }
    }
}
