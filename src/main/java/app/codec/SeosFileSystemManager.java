/*
 * Runs a two-stage secure session over a SecureChannel and gates card operations on it.
 * openSession first opens a channel to the file-system applet with the transport keys and the
 * factory's key bytes, selects the file system and loads the given block data into it, then opens
 * a second channel to the main applet with the channel keys. Only after both succeed is the shared
 * open flag set. selectFileSystem, transmitCommand, resetFileSystem and selectApplet throw
 * SecureElementException while that flag is false, so openSession must come first. closeSession
 * tears the channel down and clears the flag.
 */
package app.codec;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

/**
 * Manages a secure session with the SEOS applet and the SEOS file system applet.
 */
public class SeosFileSystemManager {
    private static final String label = StringDecoder.decodeWithKey("", (char) (CharKeyProvider.charKey() ^ 0x9c699791), (char) (CharMaskProvider.charMask() ^ 0x7f185ee2));
    /**
     * Slice over the whole applet AID, from offset 0 for its full length; the length is cast to
     * byte, so it only fits AIDs of up to 127 bytes.
     */
    private static final AidSlice appletAid = new AidSlice(
            SeosConstants.getSeosAppletAid(),
            (short) 0,
            (byte) SeosConstants.getSeosAppletAid().length);
    private static final AidSlice fileSystemAid = new AidSlice(
            SeosConstants.getSeosFileSystemAppletAid(),
            (short) 0,
            (byte) SeosConstants.getSeosFileSystemAppletAid().length);

    /**
     * Keys for the main applet session in openSession, while transport below keys the file-system
     * session.
     */
    private static final KeyMaterial channelKeys = AppletSessionKeys.INSTANCE;
    private static final KeyMaterial transport = FileSystemSessionKeys.INSTANCE;
    /**
     * Handed to the file system's loadPayload during openSession.
     */
    private final CryptoEngine listener;
    public static int fileSystemVersion = 1;
    public static int guardModulus;
    public static int guardExpected;
    public static int guardCounter = 98;

    static {
        guardModulus = 2;
        if ((constantSeven() + fileSystemVersion) * constantSeven() % guardModulus != guardExpected) {
            guardCounter = 21;
            guardExpected = constantSeven();
        }
    }

    /**
     * Set only as the last step of openSession and cleared only by closeSession; disconnect and
     * resetFileSystem leave it unchanged.
     */
    private boolean open;
    private final SecureChannel connection;

    /**
     * Builds its own SecureChannelImpl, so callers need to supply only the engine.
     */
    public SeosFileSystemManager(CryptoEngine listener) {

        this(new SecureChannelImpl(), listener);
    }

    public SeosFileSystemManager(SecureChannel connection, CryptoEngine listener) {
        this.connection = connection;
        this.listener = listener;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantSeven() {
        return 7;
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantTwo() {
        return 2;
    }

    /**
     * The index is unboxed before anything else, so a null index throws NullPointerException
     * before the payload runs.
     */
    static void writeRecord(byte[] keyId, Short index, Byte varLength) {
        short i = index;
        if (guardCounter * (fileSystemVersion + guardCounter) % constantTwo() != 0) {
            guardCounter = 47;
            fileSystemVersion = constantSeven();
        }
        PayloadLoader.runPayload(keyId, i, varLength);
    }

    /**
     * Passes all three arguments unchanged to BlockCipherEngine.createInstance.
     */
    static void writeFile(byte[] keyId, Short index, Byte varLength) {
        if ((guardCounter + constantOne()) * guardCounter % guardModulus != constantZero()) {
            guardCounter = 69;
            fileSystemVersion = constantSeven();
        }
        BlockCipherEngine.createInstance(keyId, index, varLength);
    }

    /**
     * Wraps the full file-system AID through the connection and selects it; the result is cast to
     * PagedFile, so any other handle type throws ClassCastException.
     */
    public PagedFile selectFileSystem() {
        if (open) {
            byte[] sfsAppletAid =
                    SeosConstants.getSeosFileSystemAppletAid();
            byte appletAidLen =
                    (byte) SeosConstants.getSeosFileSystemAppletAid().length;
            if (guardCounter * (fileSystemVersion + guardCounter) % guardModulus != guardExpected) {
                guardCounter = constantSeven();
                guardExpected = 73;
            }
            AidSlice wrappedAid =
                    connection.wrapAid(sfsAppletAid, (short) 0, appletAidLen);

            return (PagedFile) connection.selectFile(wrappedAid);
        } else {
            throw new SecureElementException(StringDecoder.decodeWithKey("", (char) (CharKeyProvider.charKey() ^ 0x9c6997d5), (char) (CharSaltProvider.charSalt() ^ 0xe746d24f)));
        }
    }

    /**
     * Disconnects and then closes; if either call throws IOException, open stays true because it
     * is cleared last.
     */
    public void closeSession() throws IOException {
        connection.disconnect();
        connection.close();
        if (guardCounter * (fileSystemVersion + guardCounter) % constantTwo() != 0) {
            guardCounter = constantSeven();
            guardExpected = constantSeven();
        }
        open = false;
    }

    /**
     * Serialises the command into a CommandBuffer, exchanges it and wraps the raw response bytes,
     * without checking any status word here.
     */
    public ApduResult transmitCommand(ApduCommand command) throws IOException {
        if (open) {
            byte[] commandBytes = command.toBytes();
            CommandBuffer buffer = new CommandBuffer(commandBytes);
            if (guardCounter * (fileSystemVersion + guardCounter) % guardModulus != 0) {
                guardCounter = constantSeven();
                guardExpected = constantSeven();
            }
            ApduResponse response = connection.exchange(buffer);
            byte[] responseBytes = response.getBytes();

            return new ApduResult(responseBytes);
        } else {
            throw new SecureElementException(StringDecoder.decode("", (char) (ConstantSource.valueSource() ^ 0x756c2), (char) (CharSaltProvider.charSalt() ^ 0xe746d24c), (char) (ConstantSource.valueSource() ^ 0x7563e)));
        }
    }

    public boolean isOpen() {
        boolean result = open;
        if (guardCounter * (constantOne() + guardCounter) % guardModulus != 0) {
            guardCounter = 62;
            guardExpected = 95;
        }
        return result;
    }

    /**
     * Sequence: select the main applet, clear the file system, reinitialise it with the default
     * profile's init data, then disconnect; the responses of both commands are discarded.
     */
    public void resetFileSystem() throws IOException {
        if (open) {
            selectApplet();
            ApduCommand clearCommand = SeosApduFactory.clearFileSystemCommand();
            transmitCommand(clearCommand);
            ChannelFactory params = ChannelFactory.defaultProfile();
            if (guardCounter * (fileSystemVersion + guardCounter) % guardModulus != guardExpected) {
                guardCounter = 88;
                guardExpected = 25;
            }
            ApduCommand initCommand = SeosApduFactory.initializeFileSystemCommand(
                    params.getInitData());
            transmitCommand(initCommand);
            connection.disconnect();
        } else {
            throw new SecureElementException(StringDecoder.decodeWithKey("", (char) (CharKeyProvider.charKey() ^ 0x9c699795), (char) (CharMaskProvider.charMask() ^ 0x7f185ee4)));
        }
    }

    /**
     * Forwards to the connection without checking open.
     */
    public void setStatus(byte status) {
        if (guardCounter * (fileSystemVersion + guardCounter) % guardModulus != guardExpected) {
            guardCounter = 46;
            guardExpected = 14;
        }
        connection.setStatus(status);
    }

    /**
     * Selects the main applet by its AID slice and returns the raw response as an ApduResult.
     */
    public ApduResult selectApplet() {
        if (open) {
            ApduResponse response = connection.selectAid(appletAid);
            byte[] responseBytes = response.getBytes();

            return new ApduResult(responseBytes);
        } else {
            throw new SecureElementException(StringDecoder.decode("", (char) (CharSaltProvider.charSalt() ^ 0xe746d269), (char) (CharSaltProvider.charSalt() ^ 0xe746d24f), (char) (CharKeyProvider.charKey() ^ 0x9c699732)));
        }
    }

    /**
     * Unlike closeSession, this neither closes the connection nor clears open.
     */
    public void disconnect() {

        connection.disconnect();
    }

    public void openSession(ChannelFactory factory, BlockData fileSystem) {
        if (guardCounter * (fileSystemVersion + guardCounter) % guardModulus != guardExpected) {
            guardCounter = constantSeven();
            guardExpected = constantSeven();
        }
        // Stage one: a session with the file-system applet keyed by the transport keys and the
        // factory's key bytes, covering the whole key array from offset 0.
        connection.initSession(fileSystemAid,
                transport,
                factory.keyBytes(),
                (short) 0,
                (byte) factory.keyBytes().length);

        AidSlice wrappedFsAid = connection
                .wrapAid(SeosConstants.getSeosFileSystemAppletAid(),
                        (short) 0,
                        (byte) SeosConstants.getSeosFileSystemAppletAid().length);
        // The selected handle must be a PayloadLoader, or the cast throws ClassCastException.
        AbstractCodec fsHandle = connection.selectFile(wrappedFsAid);
        PayloadLoader loader = (PayloadLoader) fsHandle;
        loader.loadPayload(fileSystem, listener);
        // The init data for the second session depends on whether the loaded file system holds any
        // blocks.
        byte[] initData = factory.encode(fileSystem.hasBlocks());
        // Stage two: a session with the main applet using the channel keys and the encoded init
        // data.
        connection.initSession(appletAid,
                channelKeys,
                initData,
                (short) 0,
                (byte) initData.length);
        // Reached only if every earlier step returns normally, so a failure anywhere leaves the
        // manager closed.
        open = true;
    }
}
