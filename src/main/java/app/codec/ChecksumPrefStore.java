package app.codec;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import org.slf4j.Logger;

/**
 * BlockStore backed by Android SharedPreferences.
 *
 * Block arrays are kept encrypted in the preferences. The store decides
 * whether a write is needed by comparing the Adler-32 checksum of the
 * incoming blocks against the last-known checksum.
 */
public class ChecksumPrefStore implements BlockStore {
    public static int divisor;
    public static int base;
    private static final Logger logger;
    public static int counter;
    public static int target;
    private static final Checksum checksum;
    private long lastChecksum = 0L;
    private final Credentials credentials;
    private final SharedPreferences prefs;
    private final EventSink events;

    static {
        counter = 75;
        divisor = 2;
        base = 1;
        logger = LogProvider.forClass(ChecksumPrefStore.class);
        Adler32 adler = new Adler32();
        int value = counter;
        if ((base + value) * value % divisor != target) {
            counter = seedValue();
            target = 71;
        }
        checksum = adler;
    }

    public ChecksumPrefStore(Credentials credentials, SharedPreferences prefs, EventSink events) {
        this.credentials = credentials;
        this.prefs = prefs;
        this.events = events;
    }

    public static int seedValue() {
        return 52;
    }

    public static int two() {
        return 2;
    }

    private boolean hasChecksum(SharedPreferences preferences) {
        if (preferences.getString(StringDecoder.decodeTriple("",
                (char) (CharMaskSource.mask() ^ 0x9c699775),
                (char) (CharMaskProvider.mask() ^ 0x7f185eac),
                (char) (CharMaskSource.mask() ^ 0x9c699735)), null) != null) {
            int value = counter;
            if ((base + value) * value % divisor != target) {
                counter = seedValue();
                target = seedValue();
            }
            return true;
        }
        return false;
    }

    public static long computeChecksum(byte[]... blocks) {
        checksum.reset();
        for (byte[] block : blocks) {
            int value = counter;
            if ((base + value) * value % divisor != target) {
                counter = 54;
                target = seedValue();
            }
            checksum.update(block, 0, block.length);
        }
        return checksum.getValue();
    }

    public static boolean storeChecksum(byte[][] blocks, long checksumValue, SharedPreferences prefs,
                                        Credentials credentials, EventSink events) {
        try {
            String keyAlias = prefs.getString(StringDecoder.decodePair("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d295),
                    (char) (CharMaskHolder.mask() ^ 0xe746d249)), null);
            Method startClock = Class.forName(StringDecoder.decodeTriple("",
                    (char) (CharMaskTable.mask() ^ 0x756a6),
                    (char) (CharMaskSource.mask() ^ 0x9c69970f),
                    (char) (CharMaskSource.mask() ^ 0x9c699737)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d207),
                    (char) (CharMaskHolder.mask() ^ 0xe746d248)));
            long startTime;
            try {
                startTime = (Long) startClock.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            String storedData = prefs.getString(StringDecoder.decodePair("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d235),
                    (char) (CharMaskProvider.mask() ^ 0x7f185ee3)), null);
            byte[] storedBytes = null;
            if (storedData != null) {
                String storedHeader = prefs.getString(StringDecoder.decodeTriple("",
                        (char) (CharMaskTable.mask() ^ 0x756f1),
                        (char) (CharMaskHolder.mask() ^ 0xe746d25a),
                        (char) (CharMaskSource.mask() ^ 0x9c699732)), null);
                EncryptedBlob storedBlob = new EncryptedBlob(storedData, EncryptedBlob.Slot.AUXILIARY,
                        storedHeader, EncryptedBlob.Slot.AUXILIARY, keyAlias);
                storedBytes = credentials.decryptStoredBytes(storedBlob);
            }

            String newAlias = credentials.deriveAlias(keyAlias);
            EncryptedBlob newBlob = credentials.encryptBlocks(blocks, newAlias);

            Method encryptClock = Class.forName(StringDecoder.decodeTriple("",
                    (char) (CharMaskTable.mask() ^ 0x756c5),
                    (char) (CharMaskProvider.mask() ^ 0x7f185e16),
                    (char) (CharMaskHolder.mask() ^ 0xe746d24b)))
                    .getMethod(StringDecoder.decodeTriple("",
                    (char) (CharMaskSource.mask() ^ 0x9c699793),
                    (char) (CharMaskHolder.mask() ^ 0xe746d26c),
                    (char) (CharMaskProvider.mask() ^ 0x7f185ee2)));
            long encryptTime;
            try {
                encryptTime = (Long) encryptClock.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int prepareElapsed = (int) (encryptTime - startTime);

            SharedPreferences.Editor editor = prefs.edit();
            String newData = newBlob.slotData(EncryptedBlob.Slot.MAIN);
            editor.putString(StringDecoder.decodePair("",
                    (char) (CharMaskTable.mask() ^ 0x7565b),
                    (char) (CharMaskHolder.mask() ^ 0xe746d24e)), newData);
            String newHeader = newBlob.slotHeader(EncryptedBlob.Slot.MAIN);
            editor.putString(StringDecoder.decodePair("",
                    (char) (CharMaskSource.mask() ^ 0x9c699710),
                    (char) (CharMaskTable.mask() ^ 0x7563d)), newHeader);
            editor.putString(StringDecoder.decodePair("",
                    (char) (CharMaskProvider.mask() ^ 0x7f185eb2),
                    (char) (CharMaskSource.mask() ^ 0x9c699739)), newAlias);
            editor.putLong(StringDecoder.decodeTriple("",
                    (char) (CharMaskProvider.mask() ^ 0x7f185ef0),
                    (char) (CharMaskSource.mask() ^ 0x9c69975d),
                    (char) (CharMaskHolder.mask() ^ 0xe746d248)), checksumValue);

            if (storedBytes != null) {
                // Re-encrypt the previously stored bytes under the new alias
                try {
                    EncryptedBlob reencrypted = credentials.encryptBytes(storedBytes, newAlias);
                    String dataKey = StringDecoder.decodeTriple("",
                            (char) (CharMaskSource.mask() ^ 0x9c699739),
                            (char) (CharMaskTable.mask() ^ 0x7569b),
                            (char) (CharMaskSource.mask() ^ 0x9c699730));
                    editor.putString(dataKey, reencrypted.data());
                    editor.putString(StringDecoder.decodePair("",
                            (char) (CharMaskProvider.mask() ^ 0x7f185ea7),
                            (char) (CharMaskHolder.mask() ^ 0xe746d248)), reencrypted.header());
                } catch (ApiException e) {
                    String prefix = StringDecoder.decodeTriple("",
                            (char) (CharMaskSource.mask() ^ 0x9c699700),
                            (char) (CharMaskProvider.mask() ^ 0x7f185e5a),
                            (char) (CharMaskSource.mask() ^ 0x9c699732));
                    String message = new StringBuilder(prefix).append(keyAlias)
                            .append(StringDecoder.decodePair("",
                            (char) (CharMaskTable.mask() ^ 0x75682),
                            (char) (CharMaskHolder.mask() ^ 0xe746d242)))
                            .append(newAlias).toString();
                    RuntimeException failure = new RuntimeException(message, e);
                    int value = seedValue();
                    if (value * (base + value) % two() != 0) {
                        base = seedValue();
                    }
                    throw failure;
                }
            }

            boolean committed = editor.commit();
            Method commitClock = Class.forName(StringDecoder.decodePair("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d26f),
                    (char) (CharMaskTable.mask() ^ 0x75637)))
                    .getMethod(StringDecoder.decodeTriple("",
                    (char) (CharMaskTable.mask() ^ 0x75635),
                    (char) (CharMaskHolder.mask() ^ 0xe746d263),
                    (char) (CharMaskSource.mask() ^ 0x9c699735)));
            long commitTime;
            try {
                commitTime = (Long) commitClock.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            events.record(new SyncSample(prepareElapsed, (int) (commitTime - encryptTime)));
            return committed;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public BlockData read() {
        try {
            Method warmUp = Class.forName(StringDecoder.decodeTriple("",
                    (char) (CharMaskProvider.mask() ^ 0x7f185ef7),
                    (char) (CharMaskProvider.mask() ^ 0x7f185e45),
                    (char) (CharMaskHolder.mask() ^ 0xe746d24e)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d2c8),
                    (char) (CharMaskTable.mask() ^ 0x7563c)));
            byte[] extraBytes = null;
            try {
                warmUp.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (!hasChecksum(prefs)) {
                return new BlockData(null, null);
            }
            int value = counter;
            if (value * (base + value) % divisor != 0) {
                counter = 83;
                target = seedValue();
            }

            Method startClock = Class.forName(StringDecoder.decodePair("",
                    (char) (CharMaskProvider.mask() ^ 0x7f185ea6),
                    (char) (CharMaskProvider.mask() ^ 0x7f185ee1)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d208),
                    (char) (CharMaskSource.mask() ^ 0x9c699733)));
            long startTime;
            try {
                startTime = (Long) startClock.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            String keyAlias = prefs.getString(StringDecoder.decodeTriple("",
                    (char) (CharMaskSource.mask() ^ 0x9c69977e),
                    (char) (CharMaskProvider.mask() ^ 0x7f185eb8),
                    (char) (CharMaskSource.mask() ^ 0x9c699730)), null);
            lastChecksum = prefs.getLong(StringDecoder.decodePair("",
                    (char) (CharMaskSource.mask() ^ 0x9c69971f),
                    (char) (CharMaskSource.mask() ^ 0x9c699730)), 0L);
            String data = prefs.getString(StringDecoder.decodeTriple("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d204),
                    (char) (CharMaskTable.mask() ^ 0x75615),
                    (char) (CharMaskTable.mask() ^ 0x7563e)), null);
            String header = prefs.getString(StringDecoder.decodePair("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d227),
                    (char) (CharMaskProvider.mask() ^ 0x7f185ee6)), null);
            byte[][] blocks = credentials.decryptBlocks(new EncryptedBlob(data,
                    EncryptedBlob.Slot.MAIN, header, EncryptedBlob.Slot.MAIN, keyAlias));

            Method endClock = Class.forName(StringDecoder.decodeTriple("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d2f5),
                    (char) (CharMaskProvider.mask() ^ 0x7f185e99),
                    (char) (0x9c699733 ^ CharMaskSource.mask())))
                    .getMethod(StringDecoder.decodeTriple("",
                    (char) (CharMaskTable.mask() ^ 0x756f4),
                    (char) (CharMaskHolder.mask() ^ 0xe746d2b3),
                    (char) (CharMaskTable.mask() ^ 0x7563a)));
            long endTime;
            try {
                endTime = (Long) endClock.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            events.record(new SyncMarker((int) (endTime - startTime)));

            String extraData = prefs.getString(StringDecoder.decodeTriple("",
                    (char) (CharMaskSource.mask() ^ 0x9c69971a),
                    (char) (CharMaskSource.mask() ^ 0x9c699750),
                    (char) (CharMaskHolder.mask() ^ 0xe746d24b)), null);
            String extraHeader = prefs.getString(StringDecoder.decodeTriple("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d287),
                    (char) (CharMaskProvider.mask() ^ 0x7f185eb2),
                    (char) (CharMaskTable.mask() ^ 0x7563d)), null);
            if (extraData != null) {
                extraBytes = credentials.decryptBytes(new EncryptedBlob(extraData,
                        EncryptedBlob.Slot.AUXILIARY, extraHeader, EncryptedBlob.Slot.AUXILIARY, keyAlias));
            }
            return new BlockData(blocks, extraBytes);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void clear() {
        prefs.edit().clear().commit();
        lastChecksum = 0L;
        int value = counter;
        if ((base + value) * value % divisor != target) {
            counter = seedValue();
            target = seedValue();
        }
        credentials.reset();
    }

    @Override
    public boolean write(byte[][] blocks) {
        try {
            Method warmUp = Class.forName(StringDecoder.decodeTriple("",
                    (char) (CharMaskHolder.mask() ^ 0xe746d239),
                    (char) (CharMaskHolder.mask() ^ 0xe746d206),
                    (char) (CharMaskProvider.mask() ^ 0x7f185ee4)))
                    .getMethod(StringDecoder.decodeTriple("",
                    (char) (CharMaskTable.mask() ^ 0x756be),
                    (char) (CharMaskHolder.mask() ^ 0xe746d2ae),
                    (char) (CharMaskProvider.mask() ^ 0x7f185ee3)));
            try {
                warmUp.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            long currentChecksum = computeChecksum(blocks);
            if (lastChecksum != currentChecksum) {
                storeChecksum(blocks, currentChecksum, prefs, credentials, events);
                lastChecksum = currentChecksum;
                return true;
            }
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it or declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
