package app.codec;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Block cipher: algorithm 13 is AES-128 in CBC mode without padding and a zero IV. */
public class BlockOps {
    public static final byte ALG_AES_CBC_NOPAD = 13;
    public static final byte MODE_DECRYPT = 1;
    public static final byte MODE_ENCRYPT = 2;

    private Cipher cipher;

    private BlockOps() {}

    public static BlockOps getInstance(byte algorithm, boolean external) {
        if (algorithm != ALG_AES_CBC_NOPAD) {
            throw new IllegalArgumentException("unsupported algorithm " + algorithm);
        }
        return new BlockOps();
    }

    public void init(ChannelJ key, byte mode) {
        byte[] raw = new byte[16];
        ((OutputSink) key).getKey(raw, (short) 0);
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode == MODE_ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(raw, "AES"), new IvParameterSpec(new byte[16]));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public short update(byte[] in, short inOffset, short length, byte[] out, short outOffset) {
        try {
            return (short) cipher.update(in, inOffset, length, out, outOffset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public short doFinal(byte[] in, short inOffset, short length, byte[] out, short outOffset) {
        try {
            return (short) cipher.doFinal(in, inOffset, length, out, outOffset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
