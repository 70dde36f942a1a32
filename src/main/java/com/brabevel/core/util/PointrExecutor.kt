/*
 * Runs jobs either on the main thread or on one background HandlerThread that is started only when
 * first needed. The first background post creates the thread and its handler under a lock.
 * cancelJobs stops that thread and drops queued jobs, and the next background post starts a fresh
 * thread.
 */
package com.brabevel.core.util

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process

class PointrExecutor(private val handlerThreadName: String,
                     private val priority: Int = Process.THREAD_PRIORITY_BACKGROUND) {

    private val uiHandler = Handler(Looper.getMainLooper())
    private var backgroundHandlerThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null

    /**
     * Synchronized so that concurrent first posts create only one thread and one handler.
     */
    @Synchronized
    private fun startBackgroundThread() {
        if (backgroundHandlerThread == null) {
            backgroundHandlerThread = HandlerThread(handlerThreadName, priority)
            backgroundHandlerThread!!.start()
            backgroundHandler = Handler(backgroundHandlerThread!!.looper)
        }
    }

    fun cancelJobs() {
        if (backgroundHandlerThread?.isAlive == true) {
            backgroundHandlerThread?.interrupt()
            // quitSafely stops the looper once the messages already due have run; delayed messages
            // still waiting are dropped.
            backgroundHandlerThread?.quitSafely()
        }
        backgroundHandlerThread = null
        // A null token removes every pending callback and message on this handler.
        backgroundHandler?.removeCallbacksAndMessages(null)
        backgroundHandler = null
    }

    fun runOnBackground(job: Runnable) {
        startBackgroundThread()
        backgroundHandler?.post(job)
    }


    fun runOnBackgroundDelayed(delayInMillis: Long, job: Runnable) {
        startBackgroundThread()
        backgroundHandler?.postDelayed(job, delayInMillis)
    }

    fun runOnUiThread(job: Runnable) {
        uiHandler.post(job)
    }

    internal fun runOnUiThreadDelayed(delayInMillis: Long, job: Runnable) {
        uiHandler.postDelayed(job, delayInMillis)
    }

    companion object {
        /**
         * On API 23 and later the main Looper is asked directly; older versions compare the
         * current thread with the main looper's thread.
         */
        fun isUiThread(): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().isCurrentThread
            } else {
                Thread.currentThread() === Looper.getMainLooper().thread
            }
        }
    }
}
