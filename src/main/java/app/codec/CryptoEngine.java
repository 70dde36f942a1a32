package app.codec;

/** Source of the key that encrypts the emulated file system. */
public abstract class CryptoEngine {
    public abstract void removeStoredKey();

    /** 16 bytes: an AES-128 key. */
    public abstract byte[] computeKeyDigest();
}
