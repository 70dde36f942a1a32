package app.codec

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats log file names and log lines. */
interface Formatter {
    fun formatTimestamp(timestamp: Long): String

    fun formatLine(timestamp: Long, level: String?, tag: String?, message: String?): String
}

/** Time of a log line. */
class LineTimeFormatHolder : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
}

/** Date part of a log file name. */
class TimestampFormatHolder : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue() = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
}

/** A reusable [Date] per thread. */
class CurrentDateHolder : ThreadLocal<Date>() {
    override fun initialValue() = Date()
}
