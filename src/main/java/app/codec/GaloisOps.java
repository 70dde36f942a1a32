package app.codec;

/** The paged, encrypted file system that {@link PagedFile} shares with the access applet. */
public interface GaloisOps extends Codec, PayloadLoader {
    byte readByte(byte[] source, short offset);

    short copyBytes(short pageIndex, short srcOffset, short destPageIndex, short destOffset, short length);

    short readShort(short pageIndex, short offset);

    void flush(byte[] key, short offset);

    byte readPageByte(byte[] data, short offset, short pageIndex, short pageOffset, short length);

    void process();

    short writeByte(short pageIndex, short offset, byte value);

    short getLength();

    byte getByteAt(short pageIndex, short offset);

    short appendBlock(byte[] data, short offset, short pageIndex, short pageOffset);

    short peekShort(short pageIndex, short offset);

    byte readRecord(short pageIndex, short offset, short otherOffset, short length);

    short writeRecord(short pageIndex, short offset, byte[] dest, short destOffset, short length);

    void setListener(CodecListener listener);

    short getPageCapacity();

    short copyPageBytes(short pageIndex, short srcOffset, short destOffset, short length);

    short readShortValue(short pageIndex, short offset);

    short computeChecksum(short pageIndex, short offset, short value);

    short nextIndex();

    byte readTail(short pageIndex, short offset, short otherPageIndex, short otherOffset, short length);

    short writeTail(byte[] data, short offset, short pageIndex, short pageOffset, short length);

    void removePage(short pageIndex);

    short getBlockLength(short pageIndex, short offset);

    short checksum();

    short writeEncoded(short pageIndex, short offset, short value, short size);

    short readDecodedShort(short pageIndex, short offset);

    void initState(short pageIndex, short readPos, short cursorOffset, short pageLimit, short bufferEnd, short writePos);

    void insertPage(short targetIndex, short page);

    void encryptBlock(short pageIndex, short offset, short length);

    short decryptRange(short pageIndex, short offset, byte[] data, short dataOffset, short length);

    void decryptBlock(short pageIndex, short offset, short length, byte[] buffer, short bufferOffset);

    /** Restores the stored pages (page 0 first) and sets the key from the engine. */
    @Override
    default void loadPayload(BlockData stored, CryptoEngine keys) {
        byte[][] pages = stored.getBlocks();
        for (short i = 0; pages != null && i < pages.length; i++) {
            if (i > 0) insertPage(i, nextIndex());
            writeTail(pages[i], (short) 0, i, (short) 0, (short) pages[i].length);
        }
        flush(keys.computeKeyDigest(), (short) 0);
    }
}
