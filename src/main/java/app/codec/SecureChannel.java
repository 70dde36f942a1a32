package app.codec;

import java.io.IOException;

/** Link to the emulated secure element: installs, selects and talks to applets. */
public interface SecureChannel {
    AidSlice wrapAid(byte[] bytes, short offset, byte length);

    /** The installed applet with this AID, or null. */
    AbstractCodec selectFile(AidSlice aid);

    ApduResponse selectAid(AidSlice aid);

    ApduResponse exchange(CommandBuffer command);

    /** Installs the applet that the key material names under the AID, with the given install parameters. */
    void initSession(AidSlice aid, KeyMaterial keys, byte[] params, short offset, byte length);

    void setStatus(byte status);

    void disconnect();

    void close() throws IOException;
}
