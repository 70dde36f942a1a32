/*
 * Records lifecycle events into the Mobile Keys event log, each with a formatted timestamp and the
 * milliseconds elapsed since the start time. onStart sets the shared startTime and lastStamp
 * fields and also puts both into the Intent as extras, so onResume can recover the original start
 * from a recreated Intent. onStop, and onResume without an Intent, fall back to the fields held in
 * this instance. Every path ends in reportEvent.
 */
package app.codec

import android.content.Intent
import com.assaabloy.mobilekeys.api.MobileKeysApi
import java.text.SimpleDateFormat
import java.util.Date
import org.slf4j.Logger

class EventReporter : EventCallback {
    private val logger: Logger = AppLoggerFactory.getLogger(EventReporter::class.java)
    private val startTimeKey: String = StringDecoder.decodeWithTwoKeys(
        "",
        (FourthKeySource.key() xor 0x7f185ea9).toChar(),
        (ThirdKeySource.key() xor 0xe746d24e.toInt()).toChar()
    )
    private val stampKey: String = StringDecoder.decodeWithThreeKeys(
        "",
        (ThirdKeySource.key() xor 0xe746d2a1.toInt()).toChar(),
        (SecondKeySource.key() xor 0x9c699716.toInt()).toChar(),
        (ThirdKeySource.key() xor 0xe746d248.toInt()).toChar()
    )
    /**
     * This stays zero until onStart runs, so an earlier report measures elapsed time from the
     * epoch, which is the whole current time in milliseconds.
     */
    private var startTime = 0L
    private var lastStamp: String = ""

    override fun onStart(event: String, intent: Intent) {
        startTime = System.currentTimeMillis()
        intent.putExtra(startTimeKey, startTime)

        SimpleDateFormat(
            StringDecoder.decodeWithThreeKeys(
                "",
                (SecondKeySource.key() xor 0x9c6997ce.toInt()).toChar(),
                (FirstKeySource.key() xor 0x75697).toChar(),
                (FirstKeySource.key() xor 0x7563a).toChar()
            )
        )
            .format(Date()).also {
                lastStamp = it
                intent.putExtra(stampKey, it)
            }

        reportEvent(startTime, event, lastStamp)
    }

    override fun onStop(event: String) {
        reportEvent(startTime, event, lastStamp)
    }

    override fun onResume(event: String, intent: Intent?) {
        // The Intent's stamp and start time are used first. If the stamp extra is missing, the
        // Intent's start time is paired with lastStamp. With no Intent at all, both fields are
        // used. A missing start-time extra reads as 0.
        intent?.run {
            getStringExtra(stampKey)?.apply {
                reportEvent(
                    getLongExtra(startTimeKey, 0),
                    event,
                    this
                )
            } ?: reportEvent(
                getLongExtra(startTimeKey, 0),
                event,
                lastStamp
            )
        } ?: reportEvent(startTime, event, lastStamp)
    }

    fun getLogger(): Logger {
        return logger
    }

    private fun reportEvent(startTime: Long, event: String, stamp: String) {
        // For example, a start at 1000 and a report at 4500 give an elapsed time of 3500 ms.
        val elapsed = System.currentTimeMillis() - startTime
        val report = ReportEvent(stamp, event, elapsed)
        // The report text is built but not used.
        report.toString()

        // The event is dropped without error if the API is not initialized, if mobileKeys is not
        // an InternalMobileKeys, or if eventLog returns null.
        MobileKeysApi.getInstance().also { mobileKeysAPI ->
            mobileKeysAPI.isInitialized.also { isInit ->
                if (isInit) {
                    mobileKeysAPI.mobileKeys.also {
                        (it as? InternalMobileKeys)?.eventLog()?.updateData(report)
                    }
                }
            }
        }
    }

}
