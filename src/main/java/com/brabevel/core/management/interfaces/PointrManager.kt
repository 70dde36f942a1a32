/*
 * Minimal lifecycle contract for a manager that can be started and stopped.
 */
package com.brabevel.core.management.interfaces

interface PointrManager {
    fun start()

    fun stop()
}
