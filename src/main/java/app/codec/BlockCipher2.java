package app.codec;

/** Random byte source. */
public abstract class BlockCipher2 {
    public abstract void setSeed(byte[] source, short offset, short length);

    public abstract void nextBytes(byte[] dest, short offset, short length) throws RandomException;
}
