/*
 * Encrypts and decrypts byte arrays with symmetric keys held in a keystore, one key per alias.
 * encrypt resolves the caller's alias to a KeyAlias name, fetches or generates the key through
 * getOrCreateKey, and pushes the data through a fresh Cipher inside transform. The resulting
 * EncryptedBlob carries the ciphertext, the cipher's IV and the alias, so decrypt can rebuild the
 * same cipher state. All instances share one lazily loaded KeyStore, and failures at the public
 * entry points are rethrown as ApiException.
 */
package app.codec

import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec

/**
 * [Credentials] backed by the Android Keystore.
 */
open class KeyStoreStorage(private val preferences: SharedPreferences) : Credentials() {

    companion object {
        private const val KEY_SIZE_BITS = 128

        /**
         * Kotlin's default lazy is synchronized, so the keystore is built once per process. If
         * createKeyStore throws, nothing is cached, and the next access tries again.
         */
        private val keyStore: KeyStore by lazy { createKeyStore() }

        /** Creates and loads the keystore used by all key operations. */
        private fun createKeyStore(): KeyStore = try {
            KeyStore.getInstance(
                StringDecoder.decodePair(
                    "",
                    (CharKeySource.key() xor 0x7f185e44).toChar(),
                    (CharSaltSource.salt() xor 0x75638).toChar()
                )
            ).also {
                // A KeyStore must be loaded before getKey, containsAlias or deleteEntry will work.
                // Without this call those methods throw KeyStoreException.
                it.load(null)
            }
        } catch (e: Exception) {
            // Every failure here surfaces with DATA_STORAGE_DECRYPTION_FAILED, even when the first
            // access comes from encrypt or replaceKey.
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    /**
     * Pairs a condition with the buffer size to use when it holds. Each predicate is evaluated
     * once, while the instance is being constructed.
     */
    data class Candidate(val predicate: () -> Boolean, val bufferSize: Int)

    private val logger = ClassReflector.getLogger(KeyStoreStorage::class.java)

    /**
     * Buffer sizing candidates evaluated in order. The first predicate that holds wins.
     */
    private val candidates = listOf(Candidate({ isLegacyDevice() }, 2048))

    /**
     * Property initializers run in declaration order, so candidates must be declared above this
     * line. With the single candidate, a matching legacy device gets 2048 and every other device
     * falls through to 16384.
     */
    private val bufferSize: Int = (candidates.firstOrNull { it.predicate() })?.bufferSize ?: 16384

    /**
     * Returns a new Cipher on each call because a Cipher carries per-operation state. It is open
     * so subclasses can supply their own.
     */
    @Throws(NoSuchPaddingException::class, NoSuchAlgorithmException::class)
    open fun createCipher(): Cipher = Cipher.getInstance(
        StringDecoder.decodePair(
            "",
            (CharSaltSource.salt() xor 0x75637).toChar(),
            (CharMaskSource.mask() xor 0x9c699730.toInt()).toChar()
        )
    )

    /** Returns true below API 24 when the manufacturer or brand matches a specific vendor name. */
    private fun isLegacyDevice(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.N &&
            listOf(Build.MANUFACTURER, Build.BRAND).any {
                // The && short-circuits, so Build.MANUFACTURER and Build.BRAND are only compared
                // on API levels below 24. any() stops at the first case-insensitive match.
                it.equals(
                    StringDecoder.decodeTriple(
                        "",
                        (CharKeySource.key() xor 0x7f185e6b).toChar(),
                        (CharKeySource.key() xor 0x7f185eb7).toChar(),
                        (CharKeySource.key() xor 0x7f185ee1).toChar()
                    ),
                    ignoreCase = true
                )
            }

    @Throws(
        UnrecoverableKeyException::class,
        NoSuchAlgorithmException::class,
        KeyStoreException::class,
        NoSuchProviderException::class,
        InvalidAlgorithmParameterException::class
    )
    /**
     * Reuses the stored key only when getKey returns non-null and the alias is present. Otherwise
     * it generates a key under the same alias. If decrypt lands in that branch, the new key cannot
     * reproduce the original plaintext.
     */
    open fun getOrCreateKey(keyAlias: String): Key {
        // Keys are read with a null password, so this only works for entries stored without one.
        val existing = keyStore.getKey(keyAlias, null)
        return if (existing != null && keyStore.containsAlias(keyAlias)) {
            existing
        } else {
            createKey(keyAlias)
        }
    }

    @Throws(NoSuchProviderException::class, NoSuchAlgorithmException::class, InvalidAlgorithmParameterException::class)
    open fun createKey(keyAlias: String): Key {
        // The generator is looked up by an algorithm and provider name, both built with
        // StringDecoder.
        val gen =
            KeyGenerator.getInstance(
                StringDecoder.decodePair(
                    "",
                    (CharSeedSource.seed() xor 0xe746d2ee.toInt()).toChar(),
                    (CharSaltSource.salt() xor 0x7563a).toChar()
                ),
                StringDecoder.decodeTriple(
                    "",
                    (CharSaltSource.salt() xor 0x756a0).toChar(),
                    (CharSaltSource.salt() xor 0x75696).toChar(),
                    (CharSeedSource.seed() xor 0xe746d24c.toInt()).toChar()
                )
            )
        // The spec binds the key to keyAlias for both encryption and decryption, at KEY_SIZE_BITS
        // (128) bits, with no user authentication. Turning off randomized encryption lets callers
        // pass their own IV at encryption time.
        val spec = KeyGenParameterSpec.Builder(
            keyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(
                StringDecoder.decodeTriple(
                    "",
                    (CharMaskSource.mask() xor 0x9c6997c6.toInt()).toChar(),
                    (CharSeedSource.seed() xor 0xe746d26d.toInt()).toChar(),
                    (CharMaskSource.mask() xor 0x9c699730.toInt()).toChar()
                )
            )
            .setEncryptionPaddings(
                StringDecoder.decodePair(
                    "",
                    (CharMaskSource.mask() xor 0x9c699750.toInt()).toChar(),
                    (CharSaltSource.salt() xor 0x75639).toChar()
                )
            )
            .setUserAuthenticationRequired(false)
            .setRandomizedEncryptionRequired(false)
            .setKeySize(KEY_SIZE_BITS)
            .build()
        // init must come before generateKey, or generation fails because the generator has no
        // parameters.
        gen.init(spec)
        return gen.generateKey()
    }

    /** Attempts to delete the key for [keyAlias]; silently ignores [KeyStoreException]. */
    open fun deleteKey(keyAlias: String) {
        try {
            // Checking first makes deleting an absent alias a no-op. KeyStoreException is
            // swallowed, so replaceKey and clearAll still go on to their next step.
            if (hasAlias(keyAlias)) {
                keyStore.deleteEntry(keyAlias)
            }
        } catch (e: KeyStoreException) {
            logger.javaClass
        }
    }

    /**
     * A keystore error is reported as false, which callers cannot tell apart from a missing alias.
     */
    open fun hasAlias(keyAlias: String): Boolean = try {
        keyStore.containsAlias(keyAlias)
    } catch (e: KeyStoreException) {
        false
    }

    private fun encryptWithKey(plaintext: ByteArray, key: Key, keyAlias: String): EncryptedBlob {
        return try {
            val c = createCipher()
            // No IV is passed in, so the cipher supplies its own. That IV is read back below and
            // saved in the blob for decryption.
            c.init(Cipher.ENCRYPT_MODE, key)
            val ciphertext = transform(c, plaintext)
            val iv = c.iv
            EncryptedBlob(ciphertext, iv, keyAlias)
        } catch (e: InvalidKeyException) {
            // The message adds the alias, key algorithm, format and encoded length. When
            // key.encoded is null, which keystore keys may return, a fixed text stands in for the
            // length.
            throw RuntimeException(
                StringDecoder.decodePair(
                    "",
                    (CharKeySource.key() xor 0x7f185e1b).toChar(),
                    (CharSaltSource.salt() xor 0x75638).toChar()
                ) +
                        keyAlias +
                        StringDecoder.decodeTriple(
                            "",
                            (CharSaltSource.salt() xor 0x7568c).toChar(),
                            (CharKeySource.key() xor 0x7f185e51).toChar(),
                            (CharSeedSource.seed() xor 0xe746d24a.toInt()).toChar()
                        ) + key.algorithm +
                        StringDecoder.decodePair(
                            "",
                            (CharKeySource.key() xor 0x7f185e49).toChar(),
                            (CharMaskSource.mask() xor 0x9c699737.toInt()).toChar()
                        ) + key.format +
                        StringDecoder.decodePair(
                            "",
                            (CharSaltSource.salt() xor 0x756e3).toChar(),
                            (CharKeySource.key() xor 0x7f185ee3).toChar()
                        ) +
                        (key.encoded?.size?.toString() ?: StringDecoder.decodeTriple(
                            "",
                            (CharSeedSource.seed() xor 0xe746d2a1.toInt()).toChar(),
                            (CharSeedSource.seed() xor 0xe746d282.toInt()).toChar(),
                            (CharSaltSource.salt() xor 0x7563e).toChar()
                        )),
                e
            )
        } catch (e: GeneralSecurityException) {
            // Other security or stream errors are wrapped plainly, and encrypt then wraps them
            // again as ApiException.
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    private fun decryptWithKey(ciphertext: ByteArray, key: Key, iv: ByteArray): ByteArray {
        return try {
            val c = createCipher()
            // The IV saved in the blob must be supplied here. Without it the cipher cannot restore
            // the state used for encryption.
            c.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            transform(c, ciphertext)
        } catch (e: GeneralSecurityException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: IOException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    /** Pumps [input] through [cipher] into a byte array, closing the cipher stream on failure too. */
    @Throws(IOException::class)
    private fun transform(cipher: Cipher, input: ByteArray): ByteArray {
        // Declared outside the try so the catch block can close the stream if it was created
        // before the failure.
        var cipherOut: CipherOutputStream? = null
        try {
            val bais = ByteArrayInputStream(input)
            val baos = ByteArrayOutputStream()
            cipherOut = CipherOutputStream(baos, cipher)
            // Copies in bufferSize chunks. For example, 5000 bytes with a 2048 buffer are written
            // as 2048, 2048 and 904.
            bais.copyTo(cipherOut, bufferSize)
            bais.close()
            // Closing the CipherOutputStream finalizes the cipher and writes the last block. It
            // must happen before toByteArray, or that block would be missing.
            cipherOut.close()
            return baos.toByteArray()
        } catch (e: Throwable) {
            // An IOException from this second close is dropped, so the original Throwable is the
            // one rethrown.
            if (cipherOut != null) {
                try {
                    cipherOut.close()
                } catch (closeError: IOException) {
                    logger.javaClass
                }
            }
            throw e
        }
    }

    override fun encrypt(plaintext: ByteArray, alias: String?): EncryptedBlob {
        return try {
            // DEFAULT_ALIAS is passed to fromName as the fallback. The name of the resolved alias
            // is stored in the blob, and decrypt later uses it directly.
            val keyAlias = KeyAliases.KeyAlias.fromName(alias, KeyAliases.KeyAlias.DEFAULT_ALIAS).name
            val key = getOrCreateKey(keyAlias)
            encryptWithKey(plaintext, key, keyAlias)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }
    }

    override fun decrypt(blobReader: EncryptedBlob): ByteArray {
        return try {
            val keyAlias = blobReader.alias
            // The alias comes straight from the blob, with no fromName resolution.
            val key = getOrCreateKey(keyAlias)
            val ciphertext = blobReader.ciphertext
            val iv = blobReader.getIv()
            decryptWithKey(ciphertext, key, iv)
        } catch (e: Exception) {
            // Errors from decryptWithKey that are already ApiException get wrapped in a second
            // ApiException with the same code.
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    override fun replaceKey(alias: String?): String = try {
        // Uses the canonical() form of the alias, while encrypt uses the resolved alias as it is.
        val canonicalAlias = KeyAliases.KeyAlias.fromName(
            alias,
            KeyAliases.KeyAlias.DEFAULT_ALIAS
        ).canonical().name
        // Deleting first is required, since getOrCreateKey would otherwise return the existing
        // key. Afterwards, blobs made with the old key can no longer be decrypted.
        deleteKey(canonicalAlias)
        getOrCreateKey(canonicalAlias)
        canonicalAlias
    } catch (e: Exception) {
        throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
    }

    override fun clearAll() = try {
        // Walks every KeyAlias value; deleteKey skips any that are absent.
        for (alias in KeyAliases.KeyAlias.values()) {
            deleteKey(alias.name)
        }
        // commit() writes synchronously, and its boolean result is ignored.
        preferences.edit().remove(
            StringDecoder.decodePair(
                "",
                (CharKeySource.key() xor 0x7f185efd).toChar(),
                (CharSaltSource.salt() xor 0x7563f).toChar()
            )
        ).commit()
        // Gives the try branch a Unit value to match the override's return type.
        Unit
    } catch (e: Exception) {
        throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
    }

    /**
     * This class always reports its keys as not hardware-backed, whatever the device supports.
     */
    override fun isHardwareBacked(): Boolean = false
}
