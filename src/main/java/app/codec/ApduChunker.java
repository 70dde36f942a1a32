/*
 * Splits outgoing byte arrays into ordered ApduBlock lists and parses incoming raw blocks, all
 * sized from one configured block size. setBlockSize, which the constructor calls with
 * MIN_BLOCK_SIZE, derives dataLength (size minus HEADER_SIZE) and blockSize (one byte less again).
 * buildChunks and wrapResponse use blockSize as the payload limit, and parseBlock uses dataLength
 * as the whole-block limit. buildChunks numbers the blocks so the counter falls to zero on the
 * last one, while wrapResponse packs a response's type byte and payload into one COMMAND block.
 */
package app.codec;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;

public class ApduChunker {

    private static final Logger LOG = LogProvider.getLogger(ApduChunker.class);
    /** 块头大小 */
    public static final int HEADER_SIZE = 3;

    /** 最小块大小 */
    public static final int MIN_BLOCK_SIZE = 23;

    /** 最大块大小 */
    public static final int MAX_BLOCK_SIZE = 517;

    /** 最小数据长度 */
    public static final int MIN_DATA_LENGTH = 1;

    /** 数据长度 */
    private int dataLength;

    /** 块大小 */
    private int blockSize;

    /**
     * The default size of 23 gives dataLength 20 and a per-chunk payload of 19 bytes.
     */
    public ApduChunker() {
        super();
        setBlockSize(MIN_BLOCK_SIZE);
    }


    /**
     * Cuts data into consecutive pieces of chunkSize bytes, with the last piece holding the
     * remainder; an empty array gives an empty list.
     */
    private List<byte[]> splitIntoChunks(byte[] data, int chunkSize) {
        List<byte[]> result = new ArrayList<>();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        while (bais.available() > 0) {
            int bytesToRead = Math.min(chunkSize, bais.available());
            byte[] chunk = new byte[bytesToRead];
            int n = bais.read(chunk, 0, bytesToRead);
            // Reading from an in-memory array fills the requested count, so a short read stops
            // with an IllegalStateException instead of adding a truncated chunk.
            if (n != bytesToRead) {
                throw new IllegalStateException(StringDecoder.decodeWithKey("",
                        (char) (CharConstantsA.value() ^ 0x75658),
                        (char) (CharConstantsC.value() ^ 0x9c699731)));
            }
            result.add(chunk);
        }
        return result;
    }


    /**
     * Returns a new array with value at index 0 followed by a copy of data; a null input yields
     * just the one byte, so wrapResponse can handle responses without a payload.
     */
    private static byte[] prependByte(byte[] data, byte value) {
        byte[] result ;


        if (data == null){
            result = new byte[1];
            result[0] = value;
            return result;
        }


        // 计算新数组的长度
        int length = data.length;

        // 创建新数组
        result = new byte[length + 1];

        // 将传入的字节插入到新数组的开头
        result[0] = value;

        // 将原始数组的内容复制到新数组中
        System.arraycopy(data, 0, result, 1, length);

        return result;
    }


    /**
     * 获取数据长度
     *
     *
     */
    public int getDataLength() {
        return dataLength;
    }

    /**
     * 构建块列表
     *
     * @param data
     *         数据
     * @return 块列表
     */
    public List<ApduBlock> buildChunks(byte[] data) {
        List<ApduBlock> blocks = new ArrayList<>();
        // Chunks use blockSize, one byte less than dataLength, which leaves room for the leading
        // byte that parseBlock reads as the header.
        List<byte[]> chunkData = splitIntoChunks(data, blockSize);


        final int size = chunkData.size();

        // A single chunk becomes one SINGLE block with counter 0 and the original array; with more
        // chunks the counter counts down. For example, 45 bytes at blockSize 19 give chunks of 19,
        // 19 and 7 bytes tagged FIRST 2, MIDDLE 1 and LAST 0. Empty input gives no chunks and an
        // empty list.
        if (size == 1){
            blocks.add(new ApduBlock(ApduBlock.BlockType.SINGLE, 0, data));
        }else {
            for (int i = 0; i < size; i++) {
                ApduBlock block;
                if (i == 0) {
                    block = new ApduBlock(ApduBlock.BlockType.FIRST, size - 1, chunkData.get(i));
                    blocks.add(block);
                } else if (i == size - 1) {
                    block = new ApduBlock(ApduBlock.BlockType.LAST, 0, chunkData.get(i));
                    blocks.add(block);
                } else {
                    block = new ApduBlock(ApduBlock.BlockType.MIDDLE, size-1 - i, chunkData.get(i));
                    blocks.add(block);
                }
            }
        }

        return blocks;
    }




    /**
     * Rejects a payload longer than blockSize so that the type byte plus payload fit within
     * dataLength; otherwise it returns a single COMMAND block with counter 1 whose bytes start
     * with the response type.
     */
    public List<ApduBlock> wrapResponse(ApduResponse2 response) {

        if (response.getPayload() != null && response.getPayload().length > blockSize){
            throw new IllegalArgumentException(StringDecoder.decodeWithKey("",
                    (char) (CharConstantsA.value() ^ 0x7566a),
                    (char) (CharConstantsB.value() ^ 0x7f185ee1))
                    + blockSize
                    + StringDecoder.decodeWithKey("",
                    (char) (CharConstantsD.value() ^ 0xe746d296),
                    (char) (CharConstantsB.value() ^ 0x7f185ee2))
                    + response.getPayload().length);
        }

        ApduBlock block = new ApduBlock(ApduBlock.BlockType.COMMAND, 1, prependByte(response.getPayload(), response.getType()));

        return Collections.singletonList(block);
    }



    /**
     * 设置块大小
     *
     * @param size
     *         大小
     */
    public void setBlockSize(int size) {
        // Accepts sizes from 23 to 517 inclusive; at 517, dataLength is 514 and blockSize is 513.
        // An out-of-range size throws before any field changes, so the earlier settings stay in
        // effect.
        if (size < MIN_BLOCK_SIZE || size > MAX_BLOCK_SIZE) {
            throw new IllegalArgumentException(StringDecoder.decodeWithKey("",
                    (char) (CharConstantsC.value() ^ 0x9c69971f),
                    (char) (CharConstantsA.value() ^ 0x75636)) + size);
        }
        this.dataLength = size - HEADER_SIZE;
        this.blockSize = dataLength - 1;
        LOG.getClass() ;
    }

    /**
     * 解析块
     *
     * @param data
     *         数据
     * @return 解析得到的块
     */
    public ApduBlock parseBlock(byte[] data) {
        // Input of up to dataLength bytes is accepted, and at least one byte is required because
        // data[0] is read unconditionally.
        if (data.length > dataLength) {
            throw new IllegalArgumentException(
                    StringDecoder.decodeWithKey("",
                            (char) (CharConstantsA.value() ^ 0x75677),
                            (char) (CharConstantsC.value() ^ 0x9c699738))
                            + dataLength
                            + StringDecoder.decodeWithExtraKey("",
                            (char) (CharConstantsD.value() ^ 0xe746d236),
                            (char) (CharConstantsA.value() ^ 0x7566e),
                            (char) (CharConstantsD.value() ^ 0xe746d24e))
                            + data.length);
        }


        // The first byte gives both the block type, via typeOf, and a counter from its low five
        // bits (0 to 31), so 0x43 yields 3. The remaining bytes form the payload, or an empty
        // array for a one-byte block.
        return new ApduBlock( ApduBlock.BlockType.typeOf(data[0]), (byte) (data[0] & 0x1f),   data.length > 1 ? Arrays.copyOfRange(data, 1, data.length) : new byte[0]);
    }
}
