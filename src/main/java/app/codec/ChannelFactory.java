package app.codec;

/** File system profile (install parameters) and builder of the AES key the file system encrypts with. */
public class ChannelFactory {
    private static final byte TYPE_AES = 15;
    private static final short DEFAULT_PAGES = 8;

    private final short pages;

    private ChannelFactory(short pages) {
        this.pages = pages;
    }

    public static ChannelFactory defaultProfile() {
        return new ChannelFactory(DEFAULT_PAGES);
    }

    /** File system install parameters: a reserved byte, then the page count (big-endian). */
    public byte[] keyBytes() {
        return new byte[]{0, (byte) (pages >> 8), (byte) pages};
    }

    public byte[] getInitData() {
        return keyBytes();
    }

    /** Access applet install parameters: whether the file system holds stored pages. */
    public byte[] encode(boolean hasStoredPages) {
        return new byte[]{(byte) (hasStoredPages ? 1 : 0)};
    }

    public static ChannelJ build(byte type, short bits, boolean external) {
        if (type != TYPE_AES || bits != 128) {
            throw new IllegalArgumentException("unsupported key type " + type + "/" + bits);
        }
        return new AesKey();
    }

    private static final class AesKey implements ChannelJ, OutputSink {
        private final byte[] key = new byte[16];

        @Override
        public byte getKey(byte[] dest, short offset) {
            System.arraycopy(key, 0, dest, offset, key.length);
            return (byte) key.length;
        }

        @Override
        public void setKey(byte[] source, short offset) {
            System.arraycopy(source, offset, key, 0, key.length);
        }
    }
}
