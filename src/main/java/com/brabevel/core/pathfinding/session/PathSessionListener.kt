/*
 * Declares the callbacks a path session delivers for state changes, calculated paths and live
 * directions; each has an empty default body, so implementers override only what they use.
 */
package com.brabevel.core.pathfinding.session

import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path

interface PathSessionListener {
    fun onPathSessionUpdatedState(pathSession: PathSession, sessionState: PathSessionState) {}
    fun onPathSessionCalculatedPath(pathSession: PathSession, calculatedPath: Path) {}
    fun onPathSessionCalculatedLiveDirection(pathSession: PathSession, liveDirection: LiveDirection) {}
}
