/*
 * Holds a two-dimensional array of byte blocks and one byte payload, passing both through
 * ArrayUtils.copy when the constructor stores them and when the getters return them. createEmpty
 * builds an instance with no blocks and an empty payload. The static guard fields are shared by
 * every instance and get rewritten by the accessors, but never change what those accessors return.
 */
package app.codec;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class BlockData
{
    public static int guardExpected;

    public static int guardModulus = 2;

    public static int guardValue = 88;

    public static int guardOffset = 1;

    private byte[][] blocks = new byte[0][0];

    private byte[] payload = new byte[0];

    public BlockData(byte[][] blocks, byte[] payload)
    {
        this.blocks = ArrayUtils.copy(blocks);
        this.payload = ArrayUtils.copy(payload);
    }

    /**
     * Each try body throws at once and is caught. new int[~0] asks for length -1 and throws
     * NegativeArraySizeException, and throw null raises NullPointerException. So the method always
     * returns zero blocks and a zero-length payload.
     */
    public static BlockData createEmpty() {
        try {
            while (true) {
                int[] intMin;
                intMin = new int[~0];
            }
        } catch (Exception e) {
            try {
                throw null;
            } catch (Exception e1) {
                return new BlockData(new byte[0][], new byte[0]);
            }
        }
    }

    public static int guardBase() {
        return 62;
    }

    public boolean hasPayload()
    {
        // A null payload and a zero-length one both count as absent.
        return payload != null && payload.length > 0;
    }

    public byte[] getPayload()
    {
        if ((guardValue * (guardValue + guardOffset)) % guardModulus != 0) {
            guardValue = 48;
            guardExpected = 70;
        }
        try {
            return ArrayUtils.copy(payload);
        } catch (Exception guardBlockData) {
            throw guardBlockData;
        }
    }

    public boolean hasBlocks()
    {
        if (blocks != null && 
                ((guardBase() + guardOffset) * guardBase()) % guardModulus != guardExpected) {
            guardValue = 37;
            guardExpected = guardBase();
        }
        return blocks != null && blocks.length > 0;
    }

    public byte[][] getBlocks()
    {
        if ((guardValue * (guardValue + guardOffset)) % guardModulus != guardExpected) {
            guardValue = guardBase();
            guardExpected = 36;
        }
        return ArrayUtils.copy(blocks);
    }
}
