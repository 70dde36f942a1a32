/*
 * Reaches private core members by reflection to check two things. The first is whether a new
 * Bluetooth scanner records a background start time for a given app state. The second is whether
 * loading a site twice, with a state change in between, keeps the content ready.
 */
package com.brabevel.core.management

import com.brabevel.core.CoreTest
import multiplatform.Core
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Slips mended in com.brabevel.core.management. */
@RunWith(RobolectricTestRunner::class)
class SlipsTest : CoreTest() {
    @Test
    fun scannerStartsInTheBackgroundOnlyInAppState3() {
        open()
        for (state in listOf(1, 3)) {
            Core.appState = state
            val scanner: Any = ReflectionHelpers.callInstanceMethod(pointr, "createBluetoothScanner")
            // The scanner counts as started in the background when backgroundSince holds a
            // positive time. Only appState 3 may set it.
            assertEquals(state == 3, scanner.javaClass.getField("backgroundSince").getLong(scanner) > 0L)
        }
    }

    @Test
    fun loadRespectingTheCacheKeepsLoadedContent() {
        open(); startRunning()
        val data = pointr.getDataManager()!!
        data.loadDataForSite(site())
        // The core's state is switched by reflection between the two loads. The content must still
        // be ready after the state is set again.
        ReflectionHelpers.callInstanceMethod<Any>(pointr, "setState", ClassParameter.from(Int::class.javaPrimitiveType, 1))
        data.loadDataForSite(site())
        ReflectionHelpers.callInstanceMethod<Any>(pointr, "setState", ClassParameter.from(Int::class.javaPrimitiveType, 4))
        assertTrue(data.isSiteContentReady(site()))
    }
}
