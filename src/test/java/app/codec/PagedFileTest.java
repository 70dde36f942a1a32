package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class PagedFileTest {
    static final byte[] KEY = "0123456789abcdef".getBytes();

    static CryptoEngine keys() {
        return new CryptoEngine() {
            @Override public void removeStoredKey() {}
            @Override public byte[] computeKeyDigest() { return KEY.clone(); }
        };
    }

    private static short s(int v) {
        return (short) v;
    }

    @Test
    public void pagesGrowToCapacityAndRemoveChecksIndex() {
        PagedFile file = new PagedFile(s(3));
        assertEquals(1, file.nextIndex());
        file.insertPage(s(0), file.nextIndex());
        file.insertPage(s(0), file.nextIndex());
        assertEquals(3, file.nextIndex());
        assertEquals(0x6A84, assertThrows(StatusError.class, () -> file.insertPage(s(0), file.nextIndex())).getReason());
        assertEquals(0x6A82, assertThrows(StatusError.class, () -> file.removePage(s(0))).getReason());
        assertEquals(0x6A82, assertThrows(StatusError.class, () -> file.removePage(s(3))).getReason());
        file.removePage(s(1));
        assertEquals(2, file.nextIndex());
    }

    @Test
    public void writesTlvAndReadsItBack() {
        PagedFile file = new PagedFile(s(3));
        assertEquals(4, file.appendBlock(new byte[]{0x5A, 2, 7, 8}, s(0), s(0), s(20)));
        assertEquals(2, file.peekShort(s(0), s(20)));
        assertEquals(2, file.readShortValue(s(0), s(20)));
        assertEquals(0x0708, file.readDecodedShort(s(0), s(20)));
        assertEquals(13, file.writeTail(new byte[]{1, 2, 3}, s(0), s(0), s(10), s(3)));
        byte[] page = new byte[512];
        file.copyInto(s(0), s(0), page);
        assertArrayEquals(new byte[]{1, 2, 3}, Arrays.copyOfRange(page, 10, 13));
        byte[] tail = new byte[502];
        file.copyInto(s(0), s(10), tail);
        assertArrayEquals(new byte[]{1, 2, 3}, Arrays.copyOf(tail, 3));
    }

    @Test
    public void loadsStoredPagesAndEncryptsWithEngineKey() throws Exception {
        byte[] first = new byte[512];
        byte[] second = new byte[32767];
        first[0] = 42;
        second[100] = 7;
        PagedFile file = new PagedFile(s(3));
        file.loadPayload(new BlockData(new byte[][]{first, second}, null), keys());
        assertEquals(2, file.nextIndex());
        byte[] page = new byte[32767];
        file.copyInto(s(1), s(0), page);
        assertArrayEquals(second, page);

        file.encryptBlock(s(0), s(0), s(32));
        byte[] encrypted = new byte[512];
        file.copyInto(s(0), s(0), encrypted);
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(new byte[16]));
        assertArrayEquals(aes.doFinal(first, 0, 32), Arrays.copyOf(encrypted, 32));
    }
}
