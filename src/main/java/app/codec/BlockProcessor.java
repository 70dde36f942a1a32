package app.codec;

/** An applet identifier as a client presents it. */
public interface BlockProcessor {
    boolean verify(byte[] bytes, short offset, byte length);

    /** Copies the identifier to dest; returns its length. */
    byte writeTo(byte[] dest, short offset);
}
