package com.brabevel.core.map.helpers

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

internal class PendingTasksHandler {

    /** Tasks held back until the handler becomes ready */
    @Suppress("RemoveExplicitTypeArguments")
    private val pendingTasks = ConcurrentLinkedQueue<kotlin.Function0<Any?>>()
    private val ready: AtomicBoolean = AtomicBoolean(false)
    private val cancelled: AtomicBoolean = AtomicBoolean(false)

    fun cancelOperations() {
        cancelled.set(true)
        pendingTasks.clear()
    }

    /**
     * Runs the task right away once the handler is ready; otherwise queues it until
     * [runPendingOperations] is called. Nothing is run or queued after cancellation.
     *
     * @param op Task that is queued or run
     * */
    fun <T> handle(op: (() -> T)): T? {
        if (!cancelled.get()) {
            if (ready.get()) {
                return op()
            } else {
                // Queued tasks run later with their results discarded, so this call returns null.
                pendingTasks.offer(op as () -> Any?)
            }
        }
        return null
    }

    fun runPendingOperations(completion: (() -> Unit)? = null) {
        // Runs queued tasks in FIFO order on the caller's thread; cancelling midway stops the loop
        // and leaves remaining tasks unrun.
        while (!pendingTasks.isEmpty() && !cancelled.get()) {
            pendingTasks.poll()?.invoke()
        }
        // Ready is set only after draining, so a task handled meanwhile is queued and may stay
        // unrun until another runPendingOperations call.
        ready.set(true)
        completion?.invoke()
    }
}
