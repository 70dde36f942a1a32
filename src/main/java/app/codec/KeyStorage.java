/*
 * Builds a 16-byte MD5 key digest from three 16-byte inputs and manages the stored random input
 * behind it. computeKeyDigest first runs a static method found by reflection. It then feeds three
 * inputs into the digest in this order: readHexKey (hex text from queryProviderValue's
 * ContentResolver lookup), deriveDoubleKey (bit patterns of two Double constants) and readKeyFile.
 * When its file is missing, readKeyFile creates a key with generateRandomKey and persists it with
 * writeKeyFile, so the first digest call can write a file. Names are decoded at run time by
 * StringDecoder, and the calls go through reflection on the shared appContext. I/O failures become
 * ApiException with DATA_STORAGE_ENCRYPTION_FAILED, and other throwables pass through rethrow
 * unchanged.
 */
package app.codec;

import android.content.ContentResolver;
import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD5Digest;

/**
 * Extends CryptoEngine and supplies its key digest and key removal; an instance stays bound to the
 * one Context passed to its constructor.
 */
public class KeyStorage extends CryptoEngine {
    private static final String resourceName = StringDecoder.decodeWithKey("",
            (char) (CharConstantsD.mask() ^ 0xe746d2b8),
            (char) (CharConstantsB.mask() ^ 0x7f185ee3));
    /**
     * Receiver of the reflective file calls and source of the ContentResolver; assigned once in
     * the constructor.
     */
    private final Context appContext;

    public KeyStorage(Context context) {
        this.appContext = context;
    }

    // Fills a buffer with two doubles, passes it through a reflectively resolved call and keeps 16 bytes.
    public byte[] deriveDoubleKey() {
        // The outer catch only forwards throwables through rethrow, including the ApiException
        // raised by the inner catch.
        try {
            try {
                // Reads a static Double field (null receiver) from a class named by a decoded
                // string; a missing class or field lands in the inner catch.
                Double valueOf = (Double) Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsB.mask() ^ 0x7f185e5f),
                        (char) (CharConstantsC.mask() ^ 0x756e7),
                        (char) (CharConstantsB.mask() ^ 0x7f185ee6)))
                        .getDeclaredField(StringDecoder.decodeWithKey("",
                                (char) (CharConstantsD.mask() ^ 0xe746d2d0),
                                (char) (CharConstantsC.mask() ^ 0x7563c))).get(null);
                // The second static value is declared on Double itself.
                Double d2 = (Double) Double.class.getDeclaredField(StringDecoder.decodeWithKey("",
                        (char) (CharConstantsB.mask() ^ 0x7f185ede),
                        (char) (CharConstantsD.mask() ^ 0xe746d24d))).get(null);
                // XORs the raw 64-bit patterns of both values and reinterprets the result as a
                // double, so the second slot depends on both constants.
                double longBitsToDouble = Double.longBitsToDouble(Double.doubleToRawLongBits(valueOf.doubleValue()) ^ Double.doubleToRawLongBits(d2.doubleValue()));
                // Capacity is 32, but only 16 bytes are returned; each pass writes two 8-byte
                // doubles, so the loop runs once, taking the position from 0 to 16.
                ByteBuffer allocate = ByteBuffer.allocate(32);
                while (allocate.position() < 16) {
                    allocate.putDouble(valueOf.doubleValue()).putDouble(longBitsToDouble);
                }
                // Resolves a one-parameter public method on a decoded class; since it is invoked
                // on the ByteBuffer, a receiver of the wrong type makes invoke throw
                // IllegalArgumentException, which becomes ApiException below.
                Method method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsC.mask() ^ 0x7567b),
                        (char) (CharConstantsC.mask() ^ 0x756a2),
                        (char) (CharConstantsD.mask() ^ 0xe746d249)))
                        .getMethod(StringDecoder.decodeWithKey("",
                                (char) (CharConstantsC.mask() ^ 0x7563e),
                                (char) (0x7563e ^ CharConstantsC.mask())),
                                Class.forName(StringDecoder.decodeWithKey("",
                                        (char) (CharConstantsC.mask() ^ 0x756e8),
                                        (char) (CharConstantsB.mask() ^ 0x7f185eed))));
                // The single argument is a static field value taken from another decoded class.
                Object[] objArr = new Object[1];
                Class<?> cls = Class.forName(StringDecoder.decodeWithKey("",
                        (char) (CharConstantsD.mask() ^ 0xe746d27d),
                        (char) (CharConstantsB.mask() ^ 0x7f185eec)));
                int mask = CharConstantsA.mask();
                objArr[0] = cls.getField(StringDecoder.decode("",
                        (char) (mask ^ 0x9c699724),
                        (char) (CharConstantsD.mask() ^ 0xe746d20f),
                        (char) (CharConstantsA.mask() ^ 0x9c699731))).get(null);
                // The return value is ignored; only a change the call makes to the buffer can
                // affect the bytes copied next.
                method.invoke(allocate, objArr);
                // Copies bytes 0 to 15 of the backing array: the first constant and the
                // XOR-derived double.
                return Arrays.copyOf(allocate.array(), 16);
            } catch (Exception e) {
                // Any exception from reflection, casting or the buffer ends up as this one error
                // code.
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Writes the bytes to a stream from a reflectively called Context method; readKeyFile uses it
     * to persist a freshly generated key.
     */
    private void writeKeyFile(byte[] bArr) {
        try {
            FileOutputStream fileOutputStream = null;
            try {
                Context context = this.appContext;
                String decode = StringDecoder.decode("",
                        (char) (CharConstantsB.mask() ^ 0x7f185ef7),
                        (char) (CharConstantsD.mask() ^ 0xe746d2c1),
                        (char) (CharConstantsA.mask() ^ 0x9c699737));
                Method method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsA.mask() ^ 0x9c69978b),
                        (char) (CharConstantsC.mask() ^ 0x756a9),
                        (char) (CharConstantsB.mask() ^ 0x7f185ee6)))
                        .getMethod(StringDecoder.decodeWithKey("",
                                (char) (CharConstantsD.mask() ^ 0xe746d21c),
                                (char) (CharConstantsC.mask() ^ 0x7563f)),
                                Class.forName(StringDecoder.decodeWithKey("",
                                        (char) (CharConstantsA.mask() ^ 0x9c6997e9),
                                        (char) (CharConstantsA.mask() ^ 0x9c699731))), Integer.TYPE);
                // A decoded name plus a zero int, which matches the Integer.TYPE parameter
                // resolved above.
                Object[] objArr = {decode, 0};
                try {
                    // Unwrapping the InvocationTargetException lets an IOException from the target
                    // reach the IOException catch instead of staying wrapped.
                    fileOutputStream = (FileOutputStream) method.invoke(context, objArr);
                } catch (InvocationTargetException e3) {
                    throw e3.getCause();
                }
                fileOutputStream.write(bArr);
            } catch (IOException e5) {
                // Open and write I/O failures map to this code; other throwables fall through to
                // rethrow.
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            } finally {
                // The stream is null when opening failed; close errors are swallowed so they
                // cannot replace the outcome of the write.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e6) {
                    }
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns 16 fresh SecureRandom bytes, the length readKeyFile checks and computeKeyDigest
     * hashes.
     */
    public byte[] generateRandomKey() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bArr = new byte[16];
        secureRandom.nextBytes(bArr);
        return bArr;
    }

    // Repeats the hex-decoded provider value until at least 16 bytes are collected.
    public byte[] readHexKey() {
        try {
            // Fetched once, then hex-decoded afresh on each pass of the loop.
            String providerValue = queryProviderValue();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Repeats until at least 16 bytes, then truncates: an 8-byte decode runs twice for
            // exactly 16, and a 6-byte decode runs three times for 18, of which the first 16 are
            // kept.
            while (byteArrayOutputStream.size() < 16) {
                byte[] bytes = HexUtils.toBytes(providerValue);
                byteArrayOutputStream.write(bytes, 0, bytes.length);
            }
            return Arrays.copyOf(byteArrayOutputStream.toByteArray(), 16);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Reads the 16-byte stored key; creates and stores a random one if the file does not exist.
    public byte[] readKeyFile() {
        // The outer catch only forwards through rethrow, including the ApiException from the
        // IOException branch.
        try {
            FileInputStream fileInputStream = null;
            try {
                Context context = this.appContext;
                String decodeWithKey = StringDecoder.decodeWithKey("",
                        (char) (CharConstantsC.mask() ^ 0x756c9),
                        (char) (CharConstantsD.mask() ^ 0xe746d249));
                Method method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsC.mask() ^ 0x756d5),
                        (char) (CharConstantsD.mask() ^ 0xe746d2ad),
                        (char) (CharConstantsC.mask() ^ 0x7563a)))
                        .getMethod(StringDecoder.decodeWithKey("",
                                (char) (CharConstantsA.mask() ^ 0x9c699723),
                                (char) (CharConstantsC.mask() ^ 0x75636)),
                                Class.forName(StringDecoder.decodeWithKey("",
                                        (char) (CharConstantsD.mask() ^ 0xe746d22d),
                                        (char) (CharConstantsB.mask() ^ 0x7f185ee7))));
                // A single decoded-name argument; the target's result is cast to FileInputStream.
                Object[] objArr = {decodeWithKey};
                try {
                    fileInputStream = (FileInputStream) method.invoke(context, objArr);
                } catch (InvocationTargetException e4) {
                    // Unwrapped so that a FileNotFoundException from the target reaches its own
                    // catch and triggers key creation.
                    throw e4.getCause();
                }
                byte[] bArr = new byte[16];
                // One read call must yield exactly 16 bytes; a shorter file or short read fails,
                // while bytes past the 16th are ignored.
                if (fileInputStream.read(bArr) != 16) {
                    throw new IOException(StringDecoder.decode("",
                            (char) (CharConstantsB.mask() ^ 0x7f185eb3),
                            (char) (CharConstantsB.mask() ^ 0x7f185e9d),
                            (char) (CharConstantsA.mask() ^ 0x9c699733)));
                }
                return bArr;
            } catch (FileNotFoundException e6) {
                // This catch must stay ahead of the IOException one because FileNotFoundException
                // is its subclass; a missing file yields a new random key that is written and
                // returned.
                byte[] generateRandomKey = generateRandomKey();
                writeKeyFile(generateRandomKey);
                return generateRandomKey;
            } catch (IOException e7) {
                // Other read or open failures, including the length check above, become
                // ApiException.
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            } finally {
                // Close errors are ignored so they cannot override a returned key or an error
                // already thrown.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e8) {
                    }
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Invokes a one-argument Context method with a decoded name; its Boolean result is unboxed and
     * otherwise unused.
     */
    @Override
    public void removeStoredKey() {
        try {
            Context context = this.appContext;
            String decode = StringDecoder.decode("",
                    (char) (CharConstantsD.mask() ^ 0xe746d252),
                    (char) (CharConstantsD.mask() ^ 0xe746d2ee),
                    (char) (CharConstantsC.mask() ^ 0x7563d));
            Method method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsA.mask() ^ 0x9c699797),
                    (char) (CharConstantsB.mask() ^ 0x7f185ed6),
                    (char) (CharConstantsD.mask() ^ 0xe746d24c)))
                    .getMethod(StringDecoder.decodeWithKey("",
                            (char) (CharConstantsD.mask() ^ 0xe746d288),
                            (char) (CharConstantsB.mask() ^ 0x7f185ee3)),
                            Class.forName(StringDecoder.decodeWithKey("",
                                    (char) (CharConstantsA.mask() ^ 0x9c699755),
                                    (char) (CharConstantsC.mask() ^ 0x75638))));
            Object result;
            try {
                result = method.invoke(context, decode);
            } catch (InvocationTargetException e2) {
                // Exceptions from the target are rethrown unwrapped and then leave through
                // rethrow.
                throw e2.getCause();
            }
            ((Boolean) result).booleanValue();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Looks up a string through a ContentResolver and pads it to an even length.
    public String queryProviderValue() {
        // Calls a static method (null receiver) with the resolver and a decoded key string, then
        // casts the result to String.
        try {
            ContentResolver contentResolver = this.appContext.getContentResolver();
            String decodeWithKey = StringDecoder.decodeWithKey("",
                    (char) (CharConstantsB.mask() ^ 0x7f185ef5),
                    (char) (CharConstantsD.mask() ^ 0xe746d242));
            Method method = Class.forName(StringDecoder.decodeWithKey("",
                    (char) (CharConstantsA.mask() ^ 0x9c6997ca),
                    (char) (CharConstantsC.mask() ^ 0x7563d)))
                    .getMethod(StringDecoder.decode("",
                            (char) (CharConstantsB.mask() ^ 0x7f185eab),
                            (char) (CharConstantsD.mask() ^ 0xe746d2c0),
                            (char) (CharConstantsB.mask() ^ 0x7f185ee6)),
                            Class.forName(StringDecoder.decodeWithKey("",
                                    (char) (CharConstantsD.mask() ^ 0xe746d271),
                                    (char) (CharConstantsB.mask() ^ 0x7f185eec))),
                            Class.forName(StringDecoder.decode("",
                                    (char) (CharConstantsD.mask() ^ 0xe746d2d9),
                                    (char) (CharConstantsC.mask() ^ 0x7560b),
                                    (char) (CharConstantsA.mask() ^ 0x9c699733))));
            String str;
            try {
                str = (String) method.invoke(null, contentResolver, decodeWithKey);
            } catch (InvocationTargetException e2) {
                throw e2.getCause();
            }
            // Even-length values are returned as they are; odd-length ones get a decoded prefix
            // before readHexKey hex-decodes the text.
            if (str.length() % 2 != 0) {
                return StringDecoder.decode("",
                        (char) (CharConstantsC.mask() ^ 0x756d1),
                        (char) (CharConstantsC.mask() ^ 0x756e5),
                        (char) (CharConstantsB.mask() ^ 0x7f185ee5)) + str;
            }
            return str;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // MD5 over the provider-derived key, the double-derived key and the stored key.
    @Override
    public byte[] computeKeyDigest() {
        // A no-argument static method of a decoded class runs before hashing; its return value is
        // ignored, and if it throws, the exception propagates unwrapped and no digest is made.
        try {
            Class<?> cls = Class.forName(StringDecoder.decodeWithKey("",
                    (char) (CharConstantsC.mask() ^ 0x75663),
                    (char) (CharConstantsC.mask() ^ 0x7563d)));
            try {
                cls.getMethod(StringDecoder.decode("",
                        (char) (CharConstantsD.mask() ^ 0xe746d2cd),
                        (char) (CharConstantsB.mask() ^ 0x7f185efc),
                        (char) (CharConstantsB.mask() ^ 0x7f185ee3)), new Class[0]).invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The order of the three updates is part of the result, so swapping any two inputs
            // gives a different digest; each input is exactly 16 bytes.
            MD5Digest mD5Digest = new MD5Digest();
            mD5Digest.update(readHexKey(), 0, 16);
            mD5Digest.update(deriveDoubleKey(), 0, 16);
            // On first use this may generate and write the stored key.
            mD5Digest.update(readKeyFile(), 0, 16);
            // MD5 output is 16 bytes, so doFinal fills the whole array.
            byte[] bArr = new byte[16];
            mD5Digest.doFinal(bArr, 0);
            return bArr;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
