package app.codec

import android.content.Intent

/** Told when an activity starts, stops or resumes. */
interface EventCallback {
    fun onStart(event: String, intent: Intent)

    fun onStop(event: String)

    fun onResume(event: String, intent: Intent?)
}

/** One timed activity event. */
data class ReportEvent(val stamp: String, val event: String, val elapsed: Long)

/** The SDK's keys object as seen from inside the SDK. */
interface InternalMobileKeys {
    fun eventLog(): EventLog?

    /** Collects [ReportEvent]s. */
    interface EventLog {
        fun updateData(event: ReportEvent)
    }
}
