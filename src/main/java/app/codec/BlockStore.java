package app.codec;

/** Persists the pages of the emulated secure element. */
public interface BlockStore {
    BlockData read();

    /** Returns whether anything was written. */
    boolean write(byte[][] blocks);

    void clear();
}
