/*
 * Bridges java.security.SecureRandom to seed and fill methods that work on a region of a byte
 * array, copying each region through a temporary buffer sized to its length.
 */
package app.codec;

import java.security.SecureRandom;

public class SecureRandomSource extends BlockCipher2 {
    private SecureRandom random;
     
    public SecureRandomSource() {
        random = new SecureRandom();
    }

    @Override
    public void setSeed(byte[] sourceBytes, short dataPos,short dataLen) {
    	int pos = dataPos;
        byte[] buf = new byte[dataLen];
        // This is the exclusive end index, and pos and idx advance together, so buf[idx] holds
        // sourceBytes[dataPos + idx].
        int len = dataLen + pos;
        for (int idx = 0; pos < len; idx++, pos++) {
            buf[idx] = sourceBytes[pos];
        }
        
        random.setSeed(buf);
    }

    @Override
    public void nextBytes(byte[] destBytes, short destPos,short destLen) throws RandomException {
    	int pos = destPos;
        byte[] buf = new byte[destLen];
        
        random.nextBytes(buf);
        
        // The generated bytes land at destPos onward; a region running past the end of destBytes
        // throws ArrayIndexOutOfBoundsException.
        for (int idx = 0; idx < destLen; idx++, pos++) {
        	destBytes[pos] = buf[idx];
        }
    }
}
