package app.codec;

/** In-process secure element: applets register themselves in {@link AbstractCodec}. */
public class SecureChannelImpl implements SecureChannel {
    private static final int SW_OK = 0x9000;
    private static final int SW_FILE_NOT_FOUND = 0x6A82;
    private static final int SW_INS_NOT_SUPPORTED = 0x6D00;

    private AbstractCodec selected;
    private byte status;

    @Override
    public AidSlice wrapAid(byte[] bytes, short offset, byte length) {
        return new AidSlice(bytes, offset, length);
    }

    @Override
    public AbstractCodec selectFile(AidSlice aid) {
        return AbstractCodec.installed(aid);
    }

    @Override
    public ApduResponse selectAid(AidSlice aid) {
        selected = AbstractCodec.installed(aid);
        return new ApduResponse(selected != null ? SW_OK : SW_FILE_NOT_FOUND);
    }

    /** No applet in this tree handles commands, so a selected one answers "instruction not supported". */
    @Override
    public ApduResponse exchange(CommandBuffer command) {
        return new ApduResponse(selected != null ? SW_INS_NOT_SUPPORTED : SW_FILE_NOT_FOUND);
    }

    /** Install parameters as laid out for an install call: AID length, AID, control length 0, parameter length, parameters. */
    @Override
    public void initSession(AidSlice aid, KeyMaterial keys, byte[] params, short offset, byte length) {
        byte[] id = aid.bytes();
        byte[] install = new byte[id.length + 3 + length];
        install[0] = (byte) id.length;
        System.arraycopy(id, 0, install, 1, id.length);
        install[id.length + 2] = length;
        System.arraycopy(params, offset, install, id.length + 3, length);
        keys.install(install, (short) 0, (byte) install.length);
    }

    @Override
    public void setStatus(byte status) {
        this.status = status;
    }

    @Override
    public void disconnect() {
        selected = null;
    }

    @Override
    public void close() {
        selected = null;
        AbstractCodec.uninstallAll();
    }
}
