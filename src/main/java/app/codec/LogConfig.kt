/*
 * Holds logging settings gathered through a Builder whose setters each assign one field and return
 * the same builder. build() restores an empty directory from the app label. Only when enabled is
 * true does it supply a LineFormatter if none was set and validate level. The finished LogConfig
 * exposes the Builder itself, so later builder changes show through it.
 */
package app.codec

import android.content.Context
import android.text.TextUtils

/**
 * 日志的配置
 *
 */
class LogConfig private constructor(val builder: Builder) {
    class Builder(context: Context) {
        /**
         * Computed once when the builder is created, by appending a suffix to the app's internal
         * files directory.
         */
        var filesDir: String = context.filesDir.toString() + StringCipher.decodeTriple(
            "",
            (KeyGamma.seed() xor 0x75689).toChar(),
            (KeyGamma.seed() xor 0x756e4).toChar(),
            (KeyDelta.seed() xor 0x7f185ee0).toChar()
        )
        /**
         * Defaults are 5 × 1024 × 1024 = 5,242,880 bytes per file and 3 backups. The maxTotalSize
         * default of 15,728,640 bytes equals these two multiplied.
         */
        var maxFileSize: Long = 5L * 1024L * 1024L
        var maxBackups: Int = 3

        var level: Int = 1
        /**
         * Defaults to false, so build() skips formatter defaulting and every level check unless
         * withEnabled(true) is called.
         */
        var enabled: Boolean = false
        var fileCount: Int = 0
        var directory: String = CryptoUtils.getAppLabel(context)
        var maxTotalSize: Long = 3L * 5L * 1024L * 1024L
        /**
         * Stays null after build() when enabled is false.
         */
        var cache: Formatter? = null
        /**
         * Holds the application context rather than the caller's context, so an Activity passed in
         * is not retained.
         */
        var context: Context = context.applicationContext

        /**
         * 设置日志最大能占用的存储大小,<br>
         * 默认为 3*5M=15M
         *
         * @param maxTotalSize 单位：byte
         */
        fun withMaxTotalSize(maxTotalSize: Long): Builder {
            this.maxTotalSize = maxTotalSize
            return this
        }

        /**
         * 不能为负数；为 1 时要求 [maxBackups] 大于 0,为 2 时要求 [maxTotalSize] 大于 0,<br>
         * 默认为 1
         */
        fun withLevel(level: Int): Builder {
            this.level = level
            return this
        }


        /**
         * 日志格式器[Formatter]的实现,默认为单行模式的[LineFormatter]
         *
         */
        fun withCache(cache: Formatter): Builder {
            this.cache = cache
            return this
        }


        /**
         * 设置最多保存多少个日志文件
         */
        fun withMaxBackups(maxBackups: Int): Builder {
            this.maxBackups = maxBackups
            return this
        }

        /**
         * 设置每个日志文件的大小上限
         *
         * @param maxFileSize 单位：byte
         */
        fun withMaxFileSize(maxFileSize: Int): Builder {
            // The parameter is an Int widened to Long, so the largest size this setter accepts is
            // Int.MAX_VALUE bytes.
            this.maxFileSize = maxFileSize.toLong()
            return this
        }

        /**
         * build() does not read fileCount.
         */
        fun withFileCount(fileCount: Int): Builder {
            this.fileCount = fileCount
            return this
        }

        /**
         * 设置日志文件输出目录
         */
        fun withDirectory(directory: String) = apply {
            this.directory = directory
        }

        fun withEnabled(enabled: Boolean) = apply {
            this.enabled = enabled
        }

        fun build(): LogConfig {
            // directory is non-null, so only the empty string triggers the fallback to the app
            // label.
            if (TextUtils.isEmpty(directory)) {
                directory = CryptoUtils.getAppLabel(context)
            }
            if (enabled) {
                if (cache == null) {
                    cache = LineFormatter()
                }
                // For example, level -1 throws, with -1 appended to the message.
                if (level < 0) {
                    throw java.lang.IllegalArgumentException(
                        StringCipher.decodeTriple(
                            "",
                            (KeyAlpha.seed() xor 0x9c699783.toInt()).toChar(),
                            (KeyAlpha.seed() xor 0x9c699737.toInt()).toChar(),
                            (KeyGamma.seed() xor 0x7563d).toChar()
                        ) + level
                    )
                }
                // Level 0, and any level of 3 or above, passes with no further check.
                when (level) {
                    1 -> {
                        if (maxBackups <= 0) {
                            throw java.lang.IllegalArgumentException(
                                StringCipher.decodePair(
                                    "",
                                    (KeyGamma.seed() xor 0x7560c).toChar(),
                                    (KeyDelta.seed() xor 0x7f185ee1).toChar()
                                )
                            )
                        }
                    }

                    2 -> {
                        if (maxTotalSize <= 0) {
                            throw java.lang.IllegalArgumentException(
                                StringCipher.decodeTriple(
                                    "",
                                    (KeyBeta.seed() xor 0xe746d217.toInt()).toChar(),
                                    (KeyDelta.seed() xor 0x7f185ea0).toChar(),
                                    (KeyGamma.seed() xor 0x7563e).toChar()
                                )
                            )
                        }
                    }
                }
            }
            // The builder itself is handed over rather than a copy of its values.
            return LogConfig(this)
        }
    }
}
