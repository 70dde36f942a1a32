package app.codec;

/** Key bytes of an AES key. */
public interface OutputSink {
    /** Copies the key to dest; returns its length. */
    byte getKey(byte[] dest, short offset);

    void setKey(byte[] source, short offset);
}
