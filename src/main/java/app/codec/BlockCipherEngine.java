package app.codec;

/** The access applet. Its command handling is not part of this tree; it only registers its AID. */
public class BlockCipherEngine extends AbstractCodec {
    public static void createInstance(byte[] params, Short offset, Byte length) {
        new BlockCipherEngine().initialize(params, (short) (offset + 1), params[offset]);
    }
}
