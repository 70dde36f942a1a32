package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Encrypts stored data under a named key. */
public abstract class Credentials {
    public abstract EncryptedBlob encrypt(byte[] plaintext, String alias);

    public abstract byte[] decrypt(EncryptedBlob blob);

    /** Replaces the key of the alias with a new one; returns the alias used. */
    public abstract String replaceKey(String alias);

    public abstract void clearAll();

    public abstract boolean isHardwareBacked();

    public EncryptedBlob encryptBytes(byte[] plaintext, String alias) {
        return encrypt(plaintext, alias);
    }

    public byte[] decryptBytes(EncryptedBlob blob) {
        return decrypt(blob);
    }

    public byte[] decryptStoredBytes(EncryptedBlob blob) {
        return decrypt(blob);
    }

    public String deriveAlias(String alias) {
        return replaceKey(alias);
    }

    public void reset() {
        clearAll();
    }

    /** Encrypts the blocks as one: count, then each block's length and bytes. */
    public EncryptedBlob encryptBlocks(byte[][] blocks, String alias) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(blocks.length);
            for (byte[] block : blocks) {
                out.writeInt(block.length);
                out.write(block);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return encrypt(bytes.toByteArray(), alias);
    }

    public byte[][] decryptBlocks(EncryptedBlob blob) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(decrypt(blob)))) {
            byte[][] blocks = new byte[in.readInt()][];
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = new byte[in.readInt()];
                in.readFully(blocks[i]);
            }
            return blocks;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
