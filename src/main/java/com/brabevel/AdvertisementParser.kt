/*
 * Walks the length-prefixed AD structures of a BLE scan record and returns at the first Apple
 * iBeacon payload, turning its bytes into a map of UUID text, major, minor and tx power.
 * Structures that are not iBeacon data are stepped over using their length byte.
 */
package com.brabevel

import java.util.Locale

/**
 * Reads the iBeacon fields from a BLE advertisement record.
 */
object AdvertisementParser {

    /**
     * Returns the UUID (upper case), major and minor (as Short) and tx power (as String) under the
     * kPTR*Key names, or null when the record holds no iBeacon data.
     */
    @JvmStatic
    fun parseAdvertisement(scanRecord: ByteArray?): HashMap<String, Any?>? {
        scanRecord ?: return null
        var i = 0
        while (i < scanRecord.size) {
            val length = scanRecord[i].toInt() and 0xff
            // A zero length ends the record; the structure's last byte sits at index i + length,
            // so that index must stay below the size.
            if (length == 0 || i + length >= scanRecord.size) break
            // Manufacturer data: Apple company id 0x004C, then type 0x02 and length 0x15.
            if (length >= 26 && scanRecord[i + 1] == 0xFF.toByte() && scanRecord[i + 2] == 0x4C.toByte() &&
                scanRecord[i + 3] == 0x00.toByte() && scanRecord[i + 4] == 0x02.toByte() && scanRecord[i + 5] == 0x15.toByte()
            ) {
                // start is the first UUID byte; length >= 26 guarantees the tx power byte at start
                // + 20 = i + 26 lies inside the record.
                val start = i + 6
                val hex = (start until start + 16).joinToString("") { String.format(Locale.US, "%02X", scanRecord[it]) }
                val uuid = "${hex.substring(0, 8)}-${hex.substring(8, 12)}-${hex.substring(12, 16)}-${hex.substring(16, 20)}-${hex.substring(20)}"
                return hashMapOf(
                    "kPTRUuidKey" to uuid,
                    "kPTRMajorKey" to readShort(scanRecord, start + 16),
                    "kPTRMinorKey" to readShort(scanRecord, start + 18),
                    "kPTRTxPowerKey" to scanRecord[start + 20].toInt().toString()
                )
            }
            // Skip the length byte plus the bytes it counts.
            i += length + 1
        }
        return null
    }

    /**
     * Big-endian pair: 0x01 0x02 gives 258, and values above 32767 turn negative, e.g. 0xFF 0xFF
     * gives -1.
     */
    private fun readShort(bytes: ByteArray, index: Int): Short =
        (((bytes[index].toInt() and 0xff) shl 8) or (bytes[index + 1].toInt() and 0xff)).toShort()
}
