/*
 * Turns a millisecond timestamp, or a timestamp with level, tag and message, into log text. Both
 * methods first set the time on a per-thread Date and then format it with a per-thread
 * SimpleDateFormat. The line layout is a format string built once when the object is constructed.
 */
package app.codec

import android.os.Process
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 单行格式化器
 */
class LineFormatter : Formatter {
    private val lineTimeFormat: ThreadLocal<SimpleDateFormat> = LineTimeFormatHolder()

    private val timestampFormat: ThreadLocal<SimpleDateFormat> = TimestampFormatHolder()

    private val currentDate: ThreadLocal<Date> = CurrentDateHolder()

    private val lineFormat = StringCipher.decodePair(
        "",
        (KeyAlpha.seed() xor 0x9c69976f.toInt()).toChar(),
        (KeyBeta.seed() xor 0xe746d24d.toInt()).toChar()
    )
    override fun formatTimestamp(timestamp: Long): String {
        // The Date is reused for each thread, so its time must be set before every format call or
        // it would print the previous timestamp.
        currentDate.get().time = timestamp
        return timestampFormat.get().format(currentDate.get()) + StringCipher.decodePair(
            "",
            (KeyBeta.seed() xor 0xe746d2a0.toInt()).toChar(),
            (KeyBeta.seed() xor 0xe746d249.toInt()).toChar()
        )
    }

    override fun formatLine(timestamp: Long, level: String?, tag: String?, message: String?): String {
        currentDate.get().time = timestamp
        val timeSting = lineTimeFormat.get().format(currentDate.get())
        // Locale.ENGLISH keeps digit output independent of the device locale. The six arguments
        // must match the placeholders of lineFormat in order: time, pid, tid, level, tag and
        // message.
        return String.format(
            Locale.ENGLISH, lineFormat,
            timeSting,
            Process.myPid(),
            Process.myTid(),
            level,
            tag,
            message
        )
    }
}
