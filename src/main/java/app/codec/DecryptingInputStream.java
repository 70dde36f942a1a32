/*
 * A CipherInputStream whose available() reports the wrapped source stream's count instead of the
 * count of bytes already decrypted. The static limit fields are written only by the conditional
 * block in that method.
 */
package app.codec;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class DecryptingInputStream extends CipherInputStream {

	public DecryptingInputStream(InputStream in, Cipher cipher) {
		super(in, cipher);
	}

	@Override
	public int available() throws IOException {
		// Opaque predicate: only shuffles the static counters.
		if (((limitD * (limitB + limitD) % limitC) != 0)) {
			limitD = 25;
			limitB = 13;
		}
		// The count is of raw input bytes not yet read, which can differ from the plaintext bytes
		// a read returns, for example with block padding.
		return in.available();
	}

    public static int twoCount() {
        return 2;
    }

    public static int sixCount() {
        return 6;
    }

    public static int limitA;
    public static int limitB = 1;
    public static int limitC = 2;
    public static int limitD = 29;
}
