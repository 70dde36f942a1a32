/*
 * Copies a byte stream into a file named filename under the app's private files directory. The
 * stream comes either from the APK assets or from the caller. Both overloads run the same
 * 1024-byte read/write loop. They catch IOException and only log it, so callers get no return
 * value or exception when a copy fails.
 */
package com.brabevel.core.util

import android.content.Context
import com.brabevel.core.nativecore.wrappers.Plog
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtils {

    @JvmStatic
    fun copyAssetFile(applicationContext: Context, filename: String) {
        val assetManager = applicationContext.assets
        // FileOutputStream truncates any existing file at this path, so a repeated copy overwrites
        // the earlier one; a filename containing slashes needs its parent directories to exist
        // already.
        val outFilePath = applicationContext.filesDir.absolutePath + "/" + filename

        try {
            assetManager.open(filename).use { input ->
                FileOutputStream(outFilePath).use { out ->
                    Plog.v("Extracting $filename from assets to $outFilePath")
                    val buffer = ByteArray(1024)
                    var read = input.read(buffer)
                    // read returns -1 only at end of stream; writing just the count actually read
                    // keeps a short final chunk from carrying stale bytes left in the buffer.
                    while (read != -1) {
                        out.write(buffer, 0, read)
                        read = input.read(buffer)
                    }
                }
            }
        } catch (e: IOException) {
            Plog.e("copyAssetFile - \n" + e.message)
        }
    }

    @JvmStatic
    fun copyAssetFile(inputStream: InputStream, applicationContext: Context, filename: String) {
        val outFilePath = applicationContext.filesDir.absolutePath + "/" + filename

        try {
            // use closes the caller's stream as well, so it cannot be read again after this call.
            inputStream.use { input ->
                FileOutputStream(outFilePath).use { out ->
                    Plog.v("Extracting $filename from assets to $outFilePath")
                    val buffer = ByteArray(1024)
                    var read = input.read(buffer)
                    while (read != -1) {
                        out.write(buffer, 0, read)
                        read = input.read(buffer)
                    }
                }
            }
        } catch (e: IOException) {
            Plog.e("copyAssetFile - \n" + e.message)
        }
    }
}
