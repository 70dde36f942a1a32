/*
 * Lists path session states and converts a native integer into one of them.
 */
package com.brabevel.core.pathfinding.session

enum class PathSessionState(val state: Int) {
    Init(0), Active(1), Faded(2), Arrived(3), Aborted(4), Failed(5);

    companion object {

        @JvmStatic
        fun getStateFromOrdinal(ordinal: Int): PathSessionState {
            // Matching uses each entry's ordinal, not its state field; the two agree here (Init 0
            // through Failed 5), so reordering entries changes the mapping, and 6 or -1 throws.
            return when (ordinal) {
                Init.ordinal -> Init
                Active.ordinal -> Active
                Faded.ordinal -> Faded
                Arrived.ordinal -> Arrived
                Aborted.ordinal -> Aborted
                Failed.ordinal -> Failed
                else -> throw IllegalArgumentException("Undefined ${PathSessionState::class.java} ordinal. Given ordinal = $ordinal")
            }
        }
    }
}
