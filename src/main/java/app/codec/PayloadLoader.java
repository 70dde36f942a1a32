package app.codec;

/** The file system applet: installed from install parameters, filled from stored pages. */
public interface PayloadLoader {
    static void runPayload(byte[] params, short offset, Byte length) {
        PagedFile.writeBlock(params, offset, length);
    }

    void loadPayload(BlockData stored, CryptoEngine keys);
}
