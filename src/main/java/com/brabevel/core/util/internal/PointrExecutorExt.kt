/*
 * Lambda overloads for PointrExecutor that wrap each block in a Runnable and pass it to the
 * matching member method, which keeps that method's thread and delay behaviour.
 */
package com.brabevel.core.util.internal

import com.brabevel.core.util.PointrExecutor

internal fun PointrExecutor.runOnBackground(job: () -> Unit) {
    runOnBackground(Runnable { job() })
}

internal fun PointrExecutor.runOnBackgroundDelayed(delayInMillis: Long, job: () -> Unit) {
    runOnBackgroundDelayed(delayInMillis, Runnable { job() })
}

internal fun PointrExecutor.runOnUiThread(job: () -> Unit) {
    runOnUiThread(Runnable { job() })
}

internal fun PointrExecutor.runOnUiThreadDelayed(delayInMillis: Long, job: () -> Unit) {
    runOnUiThreadDelayed(delayInMillis, Runnable { job() })
}
