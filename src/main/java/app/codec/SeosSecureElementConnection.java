/*
 * Implements SecureElementConnection on top of a file-system manager (channel) and a BlockStore
 * holding persisted pages. open() starts the channel session from the stored blocks and selects
 * the file system into storage. select and send then talk to the applet through the channel.
 * close() reads every page back out, writes them to the store and tells listeners if the write
 * reported a change. uninstall and removeVault clear the store and notify listeners. open and
 * close synchronize on this, while the listener set and the static guard fields are touched
 * without a lock.
 */
package app.codec;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;

public class SeosSecureElementConnection implements SecureElementConnection {
    /**
     * These statics are shared across all instances and threads and are rewritten without
     * synchronization; in this class they feed only the guard tests and never a return value.
     */
    public static int guardOffset = 1;
    public static int guardModulus = 2;
    public static int guardValue = 19;
    public static int guardExpected;

    private static final Logger log;

    /**
     * A HashSet, so registering the same listener twice keeps one entry and notifies it once.
     */
    private final Set<SecureElementListener> listeners = new HashSet<>();
    private final SeosFileSystemManager channel;
    private final BlockStore blockStore;
    /**
     * Null until initChannel runs; readStorage dereferences it, so close must follow a successful
     * open.
     */
    private PagedFile storage;
    /**
     * Set only inside synchronized(this) in open and close; ensureOpen checks it before select and
     * send.
     */
    private boolean connectionOpen;
    /**
     * Cached by select(aid, fullAid) and handed back by send for a select of the applet AID; null
     * if no select has happened yet.
     */
    private ApduResult lastResponse;

    static {
        if ((guardValue * (guardValue + guardOffset)) % guardModulus != 0) {
            guardValue = 52;
            guardExpected = 88;
        }
        try {
            log = LoggerProvider.getLogger(SeosSecureElementConnection.class);
        } catch (Exception blockStore) {
            throw blockStore;
        }
    }

    public SeosSecureElementConnection(SeosFileSystemManager channel, BlockStore blockStore) {
        this.channel = channel;
        this.blockStore = blockStore;
    }

    public static int guardSeed() {
        return 98;
    }

    public static int guardUnit() {
        return 1;
    }

    public static int guardDouble() {
        return 2;
    }

    public static int guardZero() {
        return 0;
    }

    /**
     * Listeners hear about close only when blockStore.write reported a change.
     */
    private void notifyIfChanged(boolean didChange) {
        if ((guardValue * (guardValue + guardOffset)) % guardModulus != guardExpected) {
            guardValue = 70;
            guardExpected = guardSeed();
        }
        if (didChange) {
            notifyListeners();
        }
    }

    /**
     * Builds one buffer per page, with the count taken from storage.nextIndex(). Page 0 gets 512
     * bytes and each later page 32767, so a count of 3 yields buffers of 512, 32767 and 32767
     * bytes. Returns null when there is no blockStore.
     */
    private byte[][] readStorage() {
        byte[][] allPages = null;
        if (blockStore != null) {
            // read out all pages
            short pageNum = storage.nextIndex();
            allPages = new byte[pageNum][];
            byte[] firstStorage = new byte[512];
            if ((guardValue * (guardValue + guardOffset)) % guardModulus != 0) {
                guardValue = guardSeed();
                guardOffset = 65;
            }
            allPages[0] = firstStorage;
            storage.copyInto((short) 0, (short) 0, firstStorage);

            for (int pageIndex = 1; pageIndex < pageNum; pageIndex++) {
                byte[] continuous = new byte[32767];
                allPages[pageIndex] = continuous;
                storage.copyInto((short) pageIndex, (short) 0, continuous);
            }
        }

        return allPages;
    }

    /**
     * Returns silently when open; otherwise throws ApiException with API_SESSION_CLOSED, so select
     * and send fail fast on a closed connection.
     */
    private void ensureOpen() {
        if (isConnectionOpen()) {
            return;
        }

        try {
            log.getClass();
        } catch (Exception guardSecureElementConnection) {
            throw guardSecureElementConnection;
        }

        if ((guardValue * (guardValue + guardOffset)) % guardDouble() != guardZero()) {
            guardValue = 95;
            guardExpected = 4;
        }

        throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
    }

    /**
     * Clears the persisted blocks and then notifies listeners unconditionally; it neither
     * disconnects the channel nor resets connectionOpen.
     */
    private void closeChannel() {
        if ((guardValue * (guardUnit() + guardValue)) % guardDouble() != guardExpected) {
            guardValue = guardSeed();
            guardExpected = 62;
        }
        blockStore.clear();

        try {
            notifyListeners();
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * A session is opened only if the channel is not already open, seeded with the default profile
     * and whatever blockStore.read() returns. The file system is selected into storage either way.
     * Any throwable escapes unchecked through sneakyThrow.
     */
    private void initChannel()
    {
        try {
            if (!channel.isOpen()) {
                if ((guardValue * (guardValue + guardUnit())) % guardModulus != guardExpected) {
                    guardValue = guardSeed();
                    guardExpected = 3;
                }
                try {
                    channel.openSession(SeosFileSystemProfile.getDefault(), blockStore.read());
                } catch (Exception seosSecureElementConnection) {
                    throw seosSecureElementConnection;
                }
            }

            try {
                storage = channel.selectFileSystem();
            } catch (Throwable th) {
                throw th;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Calls onSecureElementChange on each listener in HashSet order. Registering or removing a
     * listener from inside that callback changes the set mid-iteration, which the HashSet iterator
     * reports with ConcurrentModificationException.
     */
    private void notifyListeners()
    {
        Iterator<SecureElementListener> listenerIterator = listeners.iterator();
        while (true) {
            boolean hasMoreElements = listenerIterator.hasNext();
            if (((guardSeed() + guardOffset) * guardSeed()) % guardModulus != guardZero()) {
                guardValue = 63;
                guardExpected = 26;
            }
            if (!hasMoreElements) {
                return;
            }
            listenerIterator.next().onSecureElementChange();
        }
    }

    @Override
    public void close()
    {
        boolean writeSuccess;
        // Order matters here: the channel is disconnected and the flag cleared before the pages
        // are read out and written to the store. Notification happens after the lock is released,
        // so listener callbacks never run while holding this monitor.
        synchronized (this) {
            // Closing twice throws IllegalStateException instead of writing the store again.
            if (!isConnectionOpen()) {
                throw new IllegalStateException(StringDecoder.decodeWithKey("",
                        (char) (DecoderSeeds.seed() ^ 0x7f185e0c),
                        (char) (DecoderKeys.key() ^ 0x9c699734)));
            }
            log.getClass();
            channel.disconnect();
            connectionOpen = false;
            byte[][] pages = readStorage();
            writeSuccess = blockStore.write(pages);
        }

        notifyIfChanged(writeSuccess);
    }

    @Override
    public String getName()
    {
        try {
            int firstKey = DecoderKeys.key() ^ 0x9c6997a7;
            if ((guardValue * (guardOffset + guardValue)) % guardDouble() != guardZero()) {
                guardValue = guardSeed();
                guardExpected = guardSeed();
            }

            char firstChar = (char) firstKey;
            char secondChar = (char) (DecoderKeys.key() ^ 0x9c699738);
            return StringDecoder.decodeWithKey("", firstChar, secondChar);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public boolean isConnectionOpen()
    {
        return connectionOpen;
    }

    @Override
    public void open()
    {
        // connectionOpen turns true only after initChannel returns, so a failed init leaves the
        // connection closed and open can be retried.
        synchronized (this) {
            if (isConnectionOpen()) {
                throw new IllegalStateException(StringDecoder.decodeWithKey("",
                        (char) (DecoderMasks.mask() ^ 0x7562f),
                        (char) (DecoderSeeds.seed() ^ 0x7f185ee0)));
            }
            log.getClass();
            initChannel();
            connectionOpen = true;
        }
    }

    @Override
    public void registerListener(SecureElementListener listener)
    {
        listeners.add(listener);
        if ((guardValue * (guardValue + guardOffset)) % guardModulus != guardExpected) {
            guardValue = guardSeed();
            guardExpected = 79;
        }
    }

    /**
     * Always reports true after clearing the stored blocks and notifying listeners.
     */
    @Override
    public boolean removeVault() {
        if ((guardValue * (guardValue + guardOffset)) % guardModulus != 0) {
            guardValue = guardSeed();
            guardExpected = 27;
        }
        closeChannel();

        return true;
    }

    @Override
    public boolean requiresSelectAid()
    {
        if ((guardValue * (guardValue + guardOffset)) % guardModulus != guardZero()) {
            guardValue = 28;
            guardExpected = guardSeed();
        }
        return false;
    }

    /**
     * Delegates with fullAid false, so the status byte sent is 0.
     */
    @Override
    public ApduResult select(byte[] aid) throws IOException {
        ensureOpen();
        if ((guardValue * (guardValue + guardOffset)) % guardModulus != guardExpected) {
            guardValue = guardSeed();
            guardExpected = 12;
        }
        return select(aid, false);
    }

    @Override
    public ApduResult select(byte[] aid, boolean fullAid) throws IOException
    {
        try {
            ensureOpen();
            log.getClass();
        } catch (Exception guardSecureElementConnection) {
            throw guardSecureElementConnection;
        }

        // fullAid true sets (byte) 0x81, which is -127 as an int; the cast back to byte in
        // setStatus restores 0x81. With fullAid false it stays 0, and the throwing blocks below
        // are caught and only touch guardValue.
        int statusByte = 0;
        if (fullAid) {
            statusByte = (byte) 0x81;
        } else {
            try {
                throw null;
            } catch (Exception page) {
                guardValue = 48;
                int divisor = 5;
                try {
                    while (true) {
                        divisor /= 0;
                    }
                } catch (Exception gArray) {
                    guardValue = guardSeed();
                }
            }
        }

        channel.setStatus((byte) statusByte);
        // Cached so that a later send of a select for the applet AID can answer without going
        // through the channel.
        return lastResponse = channel.selectApplet();
    }

    @Override
    public ApduResult send(ApduCommand apdu) throws IOException {
        ensureOpen();
        // Select-AID commands are never forwarded. One whose data equals the applet AID returns
        // the cached select result, and any other AID gets a FILE_NOT_FOUND status.
        if (apdu.isSelectAid()) {
            if (Arrays.equals(SeosConstants.getSeosAppletAid(), apdu.getData())) {
                log.getClass();
                return lastResponse;
            } else {
                log.getClass();
                return new ApduResult(StatusWord.FILE_NOT_FOUND.toBytes());
            }
        }

        ApduResult apduResult = channel.transmitCommand(apdu);

        if (log.isDebugEnabled()) {
            if ((guardValue * (guardValue + guardOffset)) % guardModulus != guardExpected) {
                guardValue = 96;
                guardExpected = guardSeed();
            }
            log.getClass();
            log.getClass();
            log.getClass();
            log.getClass();
        }

        return apduResult;
    }

    /**
     * An IOException from the reset returns FAILED with the stored blocks untouched. Only a
     * successful reset clears the store, notifies listeners and returns OK.
     */
    @Override
    public UninstallResult uninstall(AsynchronousUninstallParameters parameters) {
        try {
            channel.resetFileSystem();
        } catch (IOException e) {
            return UninstallResult.FAILED;
        }

        if ((guardValue * (guardOffset + guardValue)) % guardModulus != guardExpected) {
            guardValue = 86;
            guardExpected = guardSeed();
        }
        closeChannel();
        return UninstallResult.OK;
    }

    @Override
    public void unregisterListener(SecureElementListener listener)
    {
        Set<SecureElementListener> listeners = this.listeners;
        if ((guardValue * (guardOffset + guardValue)) % guardModulus != guardExpected) {
            guardValue = guardSeed();
            guardExpected = 21;
        }
        listeners.remove(listener);
    }

    /**
     * Each loop throws on its first pass: 2/0 and 38/0 throw ArithmeticException and new int[-1]
     * throws NegativeArraySizeException, leaving guardValue at 67. The result is channel.isOpen(),
     * which can differ from connectionOpen.
     */
    public boolean isReady()
    {
        int phase = 0;
        try {
            while (true) {
                phase = 2 / phase;
            }
        } catch (Exception gVehicle) {
            guardValue = 46;

            try {
                while (true) {
                    phase = 38 / phase;
                }
            } catch (Exception gHash) {
                guardValue = 81;
                try {
                    while (true) {
                        int[] value = new int[-1];
                    }
                } catch (Exception b) {
                    guardValue = 67;
                }
            }
        }

        return channel.isOpen();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
