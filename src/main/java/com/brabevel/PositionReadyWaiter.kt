/*
 * Waits for the first valid calculated location, then unregisters from the position manager and
 * releases the semaphore so a thread blocked on it can continue.
 */
package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.management.PositionManager

import java.util.concurrent.Semaphore

internal class PositionReadyWaiter(private val owner: MapWidgetDataManager, private val readySignal: Semaphore) : PositionManager.Listener {

    override fun onPositionManagerCalculatedLocation(calculatedLocation: CalculatedLocation?) {
        // Null or invalid locations are skipped, so the waiter stays registered until a valid one
        // arrives.
        if (calculatedLocation == null || !calculatedLocation.isValid()) {
            return
        }

        val pointr = Pointr.getPointr()
        // Removing the listener before releasing keeps later locations from releasing the
        // semaphore again.
        pointr?.positionManager?.removeListener(this)
        readySignal.release()
    }

    /**
     * The remaining callbacks are left empty because only location readiness matters here.
     */
    override fun onPositionManagerPositioningServiceStateChangedTo(newState: PositioningTypes.PositioningServiceState?) {}
    override fun onPositionManagerDetectedPositionLevelChange(level: Level) {}
    override fun onPositionManagerPositionIsLost() {}
    override fun onPositionManagerPositionIsFading() {}
}
