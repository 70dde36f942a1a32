package app.codec;

import android.util.Base64;

/** Ciphertext, IV and key alias; kept in preferences as Base64 data (ciphertext) and header (IV). */
public class EncryptedBlob {
    /** Which preference entries a blob belongs to. */
    public enum Slot { MAIN, AUXILIARY }

    private final byte[] ciphertext;
    private final byte[] iv;
    private final String alias;

    public EncryptedBlob(byte[] ciphertext, byte[] iv, String alias) {
        this.ciphertext = ciphertext;
        this.iv = iv;
        this.alias = alias;
    }

    public EncryptedBlob(String data, Slot dataSlot, String header, Slot headerSlot, String alias) {
        this(fromBase64(data), fromBase64(header), alias);
    }

    private static byte[] fromBase64(String s) {
        return s == null ? null : Base64.decode(s, Base64.NO_WRAP);
    }

    private static String toBase64(byte[] b) {
        return b == null ? null : Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public byte[] getCiphertext() {
        return ciphertext;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getAlias() {
        return alias;
    }

    public String data() {
        return toBase64(ciphertext);
    }

    public String header() {
        return toBase64(iv);
    }

    public String slotData(Slot slot) {
        return data();
    }

    public String slotHeader(Slot slot) {
        return header();
    }
}
