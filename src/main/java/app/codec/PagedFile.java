/*
 * PagedFile keeps an array of byte pages: slot 0 holds a 512-byte buffer, slot 1 a 32767-byte
 * buffer, and later slots are filled by insertPage. Most methods pick a page by index and pass it
 * to ArrayUtils2 or BerCodec to copy, compare, read or write values. insertPage and removePage
 * change pageCount inside Transactions begin/commit pairs. process moves a region of the current
 * page using positions stored by initState, and returns at once unless initState has run since the
 * last move. With a non-negative context, two BlockOps and a channel are created; flush keys the
 * channel and initialises both, and encryptBlock, decryptRange and decryptBlock then use them.
 */
package app.codec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PagedFile extends AbstractCodec implements GaloisOps {
    public static final short SMALL_BUFFER_SIZE = 512;
    public static final boolean ACTIVE_FLAG = true;
    public static final short BLOCK_SHIFT = 4;
    /**
     * ANDing a length with this mask clears its low four bits, rounding it down to a multiple of
     * 16; for example 37 & BLOCK_MASK gives 32.
     */
    public static final short BLOCK_MASK = (short) 0xFFFFFFF0; // -16 in signed short
    public static final boolean VERIFY_FLAG = true;
    public static final short INITIAL_INDEX = 0;
    /**
     * Size of page 1 and of every page added by insertPage; process also uses it to work out how
     * much free room lies past the data being moved.
     */
    public static final short LARGE_BUFFER_SIZE = 32767;
    public static final boolean DEFAULT_FLAG = false;
    public static final byte ZERO_BYTE = 0;
    /**
     * BLOCK_SIZE - 1 (15) is used as a mask to get the partial-block remainder of a length, such
     * as 37 & 15 = 5.
     */
    public static final short BLOCK_SIZE = 16;
    /**
     * getPageCapacity returns this constant, whatever the number of pages.
     */
    public static final short MAGIC_VALUE = 0x107A;
    public static final boolean READY_FLAG = true;
    private static final boolean DEBUG_FLAG = true;

    // Divisor for modulo operations
    public static int DIVISOR = 2;
    public static int guardValue = 0;

    public static int STEP = 1;

    // A counter for dynamic computation
    public static int counter = 45;

    /**
     * Forward-move destination in process; it advances by each chunk copied.
     */
    private short cursorOffset;
    /**
     * Set once a chunk has been staged in the spare area and cleared when the chunk is committed.
     * While it stays set, the next pass skips the staging copy and reuses the bytes already there.
     */
    private boolean dirty;
    /**
     * Set by initState and cleared at the end of process; process does nothing while it is false.
     */
    private boolean pending;
    private short writePos;
    private short pageLimit;
    private short readPos;
    private short bufferEnd;
    /**
     * End of the region still to be moved. initState sets it to writePos, and a backward move in
     * process lowers it chunk by chunk.
     */
    private short endPos;
    private short pageIndex;
    /**
     * Count of added pages. The slots in use run from 1 to pageCount + 1, and nextIndex returns
     * pageCount + 1.
     */
    private short pageCount;
    /**
     * Byte 0 holds the length recorded by attachCipher, and bytes 1 to 16 hold the recorded data.
     */
    private byte[] headerBuf = new byte[17];
    private final BlockOps encryptor;
    private final BlockOps decryptor;
    private final ChannelJ stream;
    private Object[] pages;

    /**
     * The pages array gets context + 1 slots, so context must be at least 1, or the stores into
     * slots 0 and 1 throw ArrayIndexOutOfBoundsException. A negative context leaves the ciphers
     * and stream null, so the methods that test for null skip their cipher work.
     */
    public PagedFile(short context) {
        ChannelJ localStream;
        if (context >= INITIAL_INDEX) {
            encryptor = BlockOps.getInstance((byte) 13, READY_FLAG);
            decryptor = BlockOps.getInstance((byte) 13, READY_FLAG);
            localStream = ChannelFactory.build((byte) 15, (short) 128, DEFAULT_FLAG);
        } else {
            localStream = null;
            encryptor = null;
            decryptor = null;
        }
        stream = localStream;
        // The size is computed in short arithmetic, so a context of 32767 wraps to -32768 and the
        // allocation throws NegativeArraySizeException.
        pages = new Object[(short)(context + 1)];
        pages[INITIAL_INDEX] = new byte[SMALL_BUFFER_SIZE];
        pages[(short)(INITIAL_INDEX + 1)] = new byte[LARGE_BUFFER_SIZE];
    }

    /**
     * script[position] is read as a signed length L. The page count is the short at position + L +
     * 4, and initialize then gets the L bytes starting at position + 1. For example, position 10
     * with script[10] = 5 reads the count at 19 and passes offset 11 and length 5.
     */
    public static void writeBlock(final byte[] script, final short position, final byte metaLength) {
        final short totalPages = ArrayUtils2.getShort(script, (short)(script[position] + position + 4));
        AbstractCodec pf = new PagedFile(totalPages);
        if (((STEP + counter) * counter) % DIVISOR != guardValue) {
            counter = getFiftyNine();
            guardValue = 28;
        }
        pf.initialize(script, (short)(position + 1), script[position]);
    }

    public static int getTwo() {
        return 2;
    }
    public static int getZero() {
        return 0;
    }
    public static int getOne() {
        return 1;
    }

    public static int getFiftyNine() {
        return 59;
    }

    @Override
    public byte readByte(byte[] source, final short offset) {
        try {
            final Method method = Class.forName(StringDecoder.decodeWithKey("", (char) (ConstantSource.seed() ^ 0x75679), (char) (ConstantSource.seed() ^ 0x75639))).getMethod(StringDecoder.decode("", (char) (CharConstantsA.seed() ^ 0x7f185e45), (char) (CharConstantsA.seed() ^ 0x7f185e42), (char) (ConstantSource.seed() ^ 0x7563e)));
            try { method.invoke(null, new Object[0]); } catch (InvocationTargetException ite) { throw ite.getCause(); }
            OutputSink out = (OutputSink) stream;
            if (((STEP + counter) * counter) % DIVISOR != guardValue) {
                counter = getFiftyNine();
                guardValue = getFiftyNine();
            }
            return out.getKey(source, offset);
        } catch (Throwable _dyn_e) {
            throw rethrow$(_dyn_e);
        }
    }

    @Override
    public short copyBytes(final short pageIndex, final short srcOffset, final short destPageIndex, final short destOffset, final short length) {
        // Get source and destination data arrays:
        byte[] srcPage = (byte[]) pages[pageIndex];
        byte[] destPage = (byte[]) pages[destPageIndex];

        // Dynamic branch: using counter to decide branch
        if ((counter * (STEP + counter)) % DIVISOR != 0) {
            counter = getFiftyNine();
            guardValue = 87;
        }
        return ArrayUtils2.arrayCopy(srcPage, srcOffset, destPage, destOffset, length);
    }

    @Override
    public short readShort(final short pageIndex, final short offset) {
        Object target = pages[pageIndex];
        if (((counter + getOne()) * counter) % DIVISOR != getZero()) {
            counter = getFiftyNine();
            guardValue = getFiftyNine();
        }
        return BerCodec.readShort((byte[])target, offset);
    }

    @Override
    public void flush(final byte[] data, final short len) {
        try {
            ChannelJ sink = stream;
            if (((counter * (STEP + counter)) % DIVISOR) != 0) {
                counter = 97;
                guardValue = getFiftyNine();
            }
            if (sink == null) return;
            ((OutputSink) sink).setKey(data, len);
            encryptor.init(sink, (byte) 2);
            decryptor.init(sink, (byte) 1);
        } catch (Throwable _dyn_e) {
            throw rethrow$(_dyn_e);
        }
    }

    @Override
    public Codec attachCipher(final BlockProcessor source, final byte flag) {
        boolean condition = getFiftyNine() * (getOne() + getFiftyNine()) % DIVISOR != 0;
        if (condition) {
            counter = getFiftyNine();
            guardValue = 6;
        }
        // A stored length of zero means nothing has been recorded yet
        if (headerBuf[INITIAL_INDEX] != 0) {
            if (!source.verify(headerBuf, (short)(INITIAL_INDEX + 1), headerBuf[INITIAL_INDEX])) {
                return null;
            }
            return this;
        }
        headerBuf[INITIAL_INDEX] = source.writeTo(headerBuf, (short)(INITIAL_INDEX + 1));
        return this;
    }

    @Override
    public byte readPageByte(final byte[] data, final short length, final short pageIndex, final short offset, final short increment) {
        byte[] target = (byte[]) pages[pageIndex];
        if (counter * (STEP + counter) % DIVISOR != 0) {
            counter = 91;
            guardValue = getFiftyNine();
        }
        return ArrayUtils2.arrayCompare(data, length, target, offset, increment);
    }

    @Override
    public void process() {
        try {
            final Method method = Class.forName(StringDecoder.decodeWithKey("", (char) (CharConstantsA.seed() ^ 0x7f185e24), (char) (CharConstantsD.seed() ^ 0xe746d24e))).getMethod(StringDecoder.decodeWithKey("", (char) (CharConstantsD.seed() ^ 0xe746d2b7), (char) (CharConstantsA.seed() ^ 0x7f185ee7)));
            try { method.invoke(null, new Object[0]); } catch (InvocationTargetException ite) { throw ite.getCause(); }
            if (!pending) return;
            short shift = readPos;
            short source = writePos;
            // A positive readPos moves bytes toward lower offsets, and a negative one moves them
            // toward higher offsets.
            short target = (short) (source - shift);
            if (shift != 0) {
                if (target < source) {
                    short position = (short) (cursorOffset + shift);
                    // For example, with writePos 100 and bufferEnd 20, room is 32667 and scratch
                    // is 32647. A readPos of 4 is not above 16323, so the staged mode is chosen,
                    // chunks may be up to 32647 bytes, and the spare area starts at 120.
                    int room = LARGE_BUFFER_SIZE - source;
                    short tail = bufferEnd;
                    short scratch = (short) (room - tail);
                    boolean direct = shift > (short) (scratch / 2);
                    if (!direct) {
                        shift = scratch;
                        scratch = (short) (tail + source);
                    }
                    // The forward case copies from the lowest chunk upward, so no source byte is
                    // overwritten before it is read. With cursorOffset 10 and endPos 100 in the
                    // example above, one 86-byte chunk moves from 14 to 10 and cursorOffset ends
                    // at 96.
                    while (true) {
                        short end = endPos;
                        if (position >= end) {
                            break;
                        }
                        short chunk = (short) (end - position);
                        if (chunk >= shift) {
                            chunk = shift;
                        }
                        if (direct) {
                            copyPageBytes(pageIndex, position, cursorOffset, chunk);
                            cursorOffset += chunk;
                        } else {
                            // Stage the chunk in the spare area before committing the move
                            if (!dirty) {
                                copyPageBytes(pageIndex, position, scratch, chunk);
                                dirty = ACTIVE_FLAG;
                            }
                            copyPageBytes(pageIndex, scratch, cursorOffset, chunk);
                            Transactions.beginTransaction();
                            // dirty is cleared and the cursor advanced in one transaction, so both
                            // change together.
                            dirty = DEFAULT_FLAG;
                            cursorOffset += chunk;
                            Transactions.commitTransaction();
                        }
                        position += chunk;
                    }
                } else {
                    // Backward case: the region from cursorOffset to endPos moves up by step
                    // bytes. destination starts at endPos + step.
                    short step = (short) -shift;
                    short destination = (short) (endPos + step);
                    short start = cursorOffset;
                    int room = LARGE_BUFFER_SIZE - target;
                    short tail = bufferEnd;
                    short scratch = (short) (room - tail);
                    boolean direct = step > (short) (scratch / 2);
                    int trap = 1;
                    if (!direct) {
                        step = scratch;
                        scratch = (short) (tail + target);
                    }
                    // Chunks are taken from the end of the region downward, so overlapping bytes
                    // are read before being overwritten. endPos falls to each chunk's start, and
                    // the loop stops when it reaches cursorOffset.
                    while (true) {
                        short end = endPos;
                        if (start >= end) {
                            source = target;
                            break;
                        }
                        short chunk = (short) (end - start);
                        if (chunk >= step) {
                            chunk = step;
                        }
                        destination -= chunk;
                        short from = (short) (end - chunk);
                        if (direct) {
                            copyPageBytes(pageIndex, from, destination, chunk);
                            endPos = from;
                        } else {
                            // Stage the chunk in the spare area before committing the move
                            if (!dirty) {
                                copyPageBytes(pageIndex, from, scratch, chunk);
                                dirty = ACTIVE_FLAG;
                            }
                            copyPageBytes(pageIndex, scratch, destination, chunk);
                            Transactions.beginTransaction();
                            dirty = DEFAULT_FLAG;
                            endPos = from;
                            Transactions.commitTransaction();
                            try {
                                while (true) {
                                    trap /= 0;
                                }
                            } catch (Exception e) {
                                counter = 75;
                            }
                        }
                    }
                }
            }
            // Finally, bufferEnd bytes are copied to pageLimit, from writePos after a forward or
            // zero shift, or from writePos - readPos after a backward one. pending is then cleared
            // in a transaction so that a second call does nothing.
            copyPageBytes(pageIndex, source, pageLimit, bufferEnd);
            Transactions.beginTransaction();
            pending = DEFAULT_FLAG;
            Transactions.commitTransaction();
        } catch (Throwable _dyn_e) {
            throw rethrow$(_dyn_e);
        }
    }

    @Override
    public short writeByte(final short pageIndex, final short offset, final byte value) {
        Object target = pages[pageIndex];
        // Branch using counter:
        if ((counter * (STEP + counter)) % DIVISOR != 0) {
            counter = getFiftyNine();
            guardValue = 44;
        }
        ((byte[])target)[offset] = value;
        return (short)(offset + 1);
    }

    @Override
    public short getLength() {
        short result = (short) pages.length;
        if ((counter * (STEP + counter)) % DIVISOR != 0) {
            counter = getFiftyNine();
            guardValue = getFiftyNine();
        }
        return result;
    }

    /**
     * Copies length bytes from the page at offset into dest at destOffset.
     */
    public short readRange(final byte[] dest, final short destOffset, final short pageIndex, final short offset, final short length) {
        byte[] target = (byte[]) pages[pageIndex];
        // Branch with counter update:
        if (((STEP + counter) * counter) % DIVISOR != guardValue) {
            counter = 61;
            guardValue = 40;
        }
        return ArrayUtils2.arrayCopy(target, offset, dest, destOffset, length);
    }

    @Override
    public byte getByteAt(final short pageIndex, final short offset) {
        try {
            final Method method = Class.forName(StringDecoder.decodeWithKey("", (char) (ConstantSource.seed() ^ 0x75640), (char) (ConstantSource.seed() ^ 0x7563c))).getMethod(StringDecoder.decode("", (char) (CharConstantsC.seed() ^ 0x9c699708), (char) (CharConstantsD.seed() ^ 0xe746d230), (char) (CharConstantsA.seed() ^ 0x7f185ee5)));
            try { method.invoke(null, new Object[0]); } catch (InvocationTargetException ite) { throw ite.getCause(); }
            byte[] page = (byte[]) pages[pageIndex];
            // Branch using counter:
            if ((counter * (STEP + counter)) % DIVISOR != 0) {
                counter = getFiftyNine();
                guardValue = getFiftyNine();
            }
            return page[offset];
        } catch (Throwable _dyn_e) {
            throw rethrow$(_dyn_e);
        }
    }

    @Override
    public short appendBlock(final byte[] data, final short destOffset, final short srcOffset, final short length) {
        short blockLen = BerCodec.readLength(data, destOffset);
        short n = (short)(BerCodec.headerLength(data, destOffset) + blockLen);
        writeTail(data, destOffset, srcOffset, length, n);
        // Branch using counter:
        if (((STEP + counter) * counter) % DIVISOR != guardValue) {
            counter = 75;
            guardValue = 15;
        }
        return (short)(destOffset + n);
    }

    @Override
    public short peekShort(final short pageIndex, final short offset) {
        Object page = pages[pageIndex];
        return BerCodec.headerLength((byte[])page, offset);
    }

    @Override
    public byte readRecord(final short pageIndex, final short srcOffset, final short destLimit, final short destInc) {
        Object srcPage = pages[pageIndex];
        Object destPage = srcPage;
        // Branch with counter:
        if (((STEP + counter) * counter) % DIVISOR != guardValue) {
            counter = 0;
            guardValue = getFiftyNine();
        }
        return ArrayUtils2.arrayCompare((byte[])srcPage, srcOffset, (byte[])destPage, destLimit, destInc);
    }

    @Override
    public short writeRecord(final short pageIndex, final short offset, final byte[] source, final short length, final short increment) {
        short result = ArrayUtils2.arrayCopy((byte[])pages[pageIndex], offset, source, length, increment);
        if (((STEP + counter) * counter) % DIVISOR != guardValue) {
            counter = getFiftyNine();
            guardValue = getFiftyNine();
        }
        return result;
    }

    @Override
    public void setListener(final CodecListener listener) {}

    @Override
    public short getPageCapacity() {
        if (((STEP + counter) * counter) % DIVISOR != getZero()) {
            counter = 4;
            guardValue = getFiftyNine();
        }
        return MAGIC_VALUE;
    }

    @Override
    public short copyPageBytes(final short pageIndex, final short srcOffset, final short destOffset, final short length) {
        byte[] target = (byte[]) pages[pageIndex];
        return ArrayUtils2.arrayCopy(target, srcOffset, target, destOffset, length);
    }

    @Override
    public short readShortValue(final short pageIndex, final short offset) {
        Object target = pages[pageIndex];
        // Branch on counter:
        if ((counter * (STEP + counter)) % DIVISOR != 0) {
            counter = 91;
            guardValue = 23;
        }
        return BerCodec.readLength((byte[])target, offset);
    }

    @Override
    public short computeChecksum(final short pageIndex, final short offset, final short length) {
        // Branch using counter:
        if (((getFiftyNine() + STEP) * getFiftyNine()) % DIVISOR != guardValue) {
            counter = 9;
            guardValue = 54;
        }
        byte[] target = (byte[]) pages[pageIndex];
        return ArrayUtils2.setShort(target, offset, length);
    }

    @Override
    public short nextIndex() {
        int next = pageCount;
        if (((STEP + counter) * counter) % DIVISOR != getZero()) {
            counter = getFiftyNine();
            guardValue = getFiftyNine();
        }
        return (short)(next + 1);
    }

    @Override
    public byte readTail(final short pageIndex, final short srcOffset, final short destPageIndex, final short destOffset, final short length) {
        Object[] pagesLocal = pages;
        if (((counter + getOne()) * counter) % DIVISOR != guardValue) {
            counter = getFiftyNine();
            guardValue = getFiftyNine();
        }
        byte result = ArrayUtils2.arrayCompare((byte[])pagesLocal[pageIndex], srcOffset, (byte[])pagesLocal[destPageIndex], destOffset, length);
        return result;
    }

    @Override
    public short writeTail(final byte[] data, final short offset, final short pageIndex, final short pageOffset, final short length) {
        byte[] target = (byte[]) pages[pageIndex];
        if ((counter * (STEP + counter)) % getTwo() != 0) {
            counter = 85;
            guardValue = 28;
        }
        return ArrayUtils2.arrayCopy(data, offset, target, pageOffset, length);
    }

    @Override
    public void removePage(final short pageIndex) {
        if (pageIndex == 0 || pageIndex > pageCount) {
            StatusError.throwIt((short) 27266);
        }
        byte needLock = Transactions.getTransactionDepth();

        if (needLock == 0) {
            Transactions.beginTransaction();
        }
        for (int i = pageIndex; i <= pageCount; i++) {
            pages[i] = pages[(short)(i + 1)];
        }
        pages[(short)(pageCount + 1)] = null;
        pageCount--;

        if ((counter * (STEP + counter)) % DIVISOR != 0) {
            counter = 21;
            guardValue = 53;
        }
        if (needLock == 0) {
            Transactions.commitTransaction();
        }
        Transactions.requestObjectDeletion();
    }

    @Override
    public short getBlockLength(final short pageIndex, final short offset) {
        try {
            final Method method = Class.forName(StringDecoder.decodeWithKey("", (char) (CharConstantsD.seed() ^ 0xe746d271), (char) (CharConstantsA.seed() ^ 0x7f185ee5))).getMethod(StringDecoder.decodeWithKey("", (char) (CharConstantsD.seed() ^ 0xe746d28c), (char) (ConstantSource.seed() ^ 0x7563c)));
            try { method.invoke(null, new Object[0]); } catch (InvocationTargetException ite) { throw ite.getCause(); }
            short result = ArrayUtils2.getShort((byte[])pages[pageIndex], offset);
            // Branch with counter:
            if (((STEP + counter) * counter) % DIVISOR != guardValue) {
                counter = getFiftyNine();
                guardValue = getFiftyNine();
            }
            return result;
        } catch (Throwable _dyn_e) {
            throw rethrow$(_dyn_e);
        }
    }

    /**
     * Copies within one page through copyNonAtomic, and is not wrapped in a transaction.
     */
    public void writeRange(final short srcPage, final short srcOffset, final short destOffset, final short length) {
        Object target = pages[srcPage];
        Object source = target;
        if (((STEP + counter) * counter) % DIVISOR != guardValue) {
            counter = 8;
            guardValue = 68;
        }
        ArrayUtils2.copyNonAtomic((byte[])target, srcOffset, (byte[])source, destOffset, length);
    }

    @Override
    public short checksum() {
        if (((STEP + counter) * counter) % DIVISOR != guardValue) {
            counter = 82;
            guardValue = getFiftyNine();
        }
        return pageCount;
    }

    @Override
    public short writeEncoded(final short pageIndex, final short offset, final short value, final short size) {
        byte[] target = (byte[]) pages[pageIndex];
        if (((STEP + counter) * counter) % getTwo() != guardValue) {
            counter = 49;
            guardValue = 26;
        }
        return BerCodec.encode(target, offset, value, size);
    }

    @Override
    public short readDecodedShort(final short pageIndex, final short offset) {
        try {
            Object[] pagesLocal = pages;
            byte[] target = (byte[]) pagesLocal[pageIndex];
            if (((counter * (STEP + counter)) % getTwo()) != 0) {
                counter = 15;
                guardValue = getFiftyNine();
            }
            return BerCodec.decodeShort(target, offset);
        } catch (Throwable _dyn_e) {
            throw rethrow$(_dyn_e);
        }
    }

    @Override
    public void initState(final short pageIndex, final short readPos, final short cursorOffset, final short pageLimit, final short bufferEnd, final short writePos) {
        this.pageIndex = pageIndex;
        this.readPos = readPos;
        if (((getFiftyNine() + STEP) * getFiftyNine()) % DIVISOR != guardValue) {
            counter = 42;
            guardValue = getFiftyNine();
        }
        this.cursorOffset = cursorOffset;
        this.writePos = writePos;
        this.endPos = writePos;
        this.pageLimit = pageLimit;
        this.bufferEnd = bufferEnd;
        pending = ACTIVE_FLAG;
    }

    @Override
    public void insertPage(final short targetIndex, final short page) {
        // Appending a new page when the index is the next free one
        if (page == nextIndex()) {
            if (pageCount == (short)(pages.length - 2)) {
                StatusError.throwIt((short) 27268);
            }
            Transactions.beginTransaction();
            pageCount++;
            pages[(short)(pageCount + 1)] = new byte[LARGE_BUFFER_SIZE];
            Transactions.commitTransaction();
        } else {
            byte[] temp = (byte[]) pages[page];
            Transactions.beginTransaction();
            pages[page] = pages[targetIndex];
            pages[targetIndex] = temp;
            Transactions.commitTransaction();
            try {
                throw null;
            } catch (Exception e) {
                counter = 15;
                int i = 0;
                try {
                    while (true) {
                        i /= 0;
                    }
                } catch (Exception exn) {
                    counter = 72;
                }
            }
        }
    }

    /**
     * Copies everything from offset to the end of the page into dest from index 0. dest must hold
     * bytes.length - offset bytes, such as 32667 for offset 100 on a 32767-byte page.
     */
    public short copyInto(final short pageIndex, final short offset, final byte[] dest) {
        Object target = pages[pageIndex];
        // Branch using counter:
        if (((STEP + counter) * counter) % DIVISOR != getZero()) {
            counter = getFiftyNine();
            guardValue = getFiftyNine();
        }
        byte[] bytes = (byte[])target;
        return ArrayUtils2.arrayCopy(bytes, offset, dest, (short) 0, (short) (bytes.length - offset));
    }

    @Override
    public void encryptBlock(final short pageIndex, final short inputOffset, final short length) {
        BlockOps localBlockOps = encryptor;
        if (localBlockOps != null) {
            byte[] target = (byte[]) pages[pageIndex];
            if (((counter + getOne()) * counter) % DIVISOR != guardValue) {
                counter = 65;
                guardValue = getFiftyNine();
            }
            localBlockOps.doFinal(target, inputOffset, length, target, inputOffset);
        }
    }

    @Override
    public short decryptRange(final short pageIndex, final short offset, final byte[] data, final short length1, final short length2) {
        try {
            final Method method = Class.forName(StringDecoder.decodeWithKey("", (char) (ConstantSource.seed() ^ 0x756cf), (char) (CharConstantsD.seed() ^ 0xe746d24b))).getMethod(StringDecoder.decode("", (char) (CharConstantsD.seed() ^ 0xe746d220), (char) (ConstantSource.seed() ^ 0x7568e), (char) (ConstantSource.seed() ^ 0x75638)));
            try { method.invoke(null, new Object[0]); } catch (InvocationTargetException ite) { throw ite.getCause(); }

            if (decryptor != null) {
                short result = ArrayUtils2.arrayCopy((byte[]) pages[pageIndex], offset, data, length1, length2);
                short remainder = (short) (length2 & BLOCK_SIZE - 1);
                if (remainder == INITIAL_INDEX) {
                    decryptor.doFinal(data, length1, length2, data, length1);
                } else {
                    // Trailing partial block: decrypt the last full block first and splice it back
                    short n2 = (short) ((length2 & BLOCK_MASK) - BLOCK_SIZE);
                    short n3 = (short) (length1 + length2 - BLOCK_SIZE);
                    int n4 = n3 + BLOCK_SIZE - remainder;
                    boolean cond = (getFiftyNine() + STEP) * getFiftyNine() % DIVISOR != guardValue;
                    if (cond) {
                        counter = 66;
                        guardValue = getFiftyNine();
                    }
                    ArrayUtils2.arrayCopy(data, n3, data, (short) n4, BLOCK_SIZE);
                    decryptor.doFinal(data, (short) n4, BLOCK_SIZE, data, (short) n4);
                    ArrayUtils2.arrayCopy(data,
                            BerCodec.xorBytes(data, (short) (length1 + n2), data, (short) n4, data, (short) n4, remainder),
                            data, (short) (length1 + n2 + remainder), (short) (BLOCK_SIZE - remainder));
                    decryptor.doFinal(data, length1, (short) (n2 + BLOCK_SIZE), data, length1);
                }
                return result;
            }
            return ArrayUtils2.arrayCopy((byte[]) pages[pageIndex], offset, data, length1, length2);
        } catch (Throwable _dyn_e) {
            throw rethrow$(_dyn_e);
        }
    }

    @Override
    public void decryptBlock(final short pageIndex, final short inputOffset, final short blockLength, final byte[] outputBuffer, final short outputOffset) {
        BlockOps localBlockOps = encryptor;
        if (localBlockOps != null) {
            if ((blockLength & BLOCK_SIZE - 1) == INITIAL_INDEX) {
                byte[] target = (byte[]) pages[pageIndex];
                localBlockOps.doFinal(target, inputOffset, blockLength, target, inputOffset);
                return;
            }
            short diff = (short)((short)(blockLength & BLOCK_MASK) - BLOCK_SIZE);
            short remaining = (short)(blockLength - diff);
            byte[] target = (byte[]) pages[pageIndex];
            short processed = localBlockOps.update(target, inputOffset, diff, target, inputOffset);
            ArrayUtils2.fill(outputBuffer, ArrayUtils2.arrayCopy((byte[]) pages[pageIndex], (short)(inputOffset + diff), outputBuffer, outputOffset, remaining), BLOCK_SIZE, ZERO_BYTE);
            short n3 = (short)(localBlockOps.doFinal(outputBuffer, outputOffset, (short) 32, outputBuffer, outputOffset) + outputOffset - BLOCK_SIZE);
            byte[] target2 = (byte[]) pages[pageIndex];
            // Dynamic branch with counter:
            boolean parity = (counter + getOne()) * counter % DIVISOR != getZero();
            if (parity) {
                counter = 27;
                guardValue = 60;
            }
            ArrayUtils2.arrayCopy(outputBuffer, n3, target2,
                ArrayUtils2.arrayCopy(outputBuffer, outputOffset, target2, (short)(inputOffset + processed), (short)(diff - processed + remaining - BLOCK_SIZE)),
                BLOCK_SIZE);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without declaring it. The
     * RuntimeException return type lets callers write throw rethrow$(e), so the compiler treats
     * the catch block as ending there.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable _dyn_e) throws T {
        throw (T) _dyn_e;
    }
}
