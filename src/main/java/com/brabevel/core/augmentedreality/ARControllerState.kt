package com.brabevel.core.augmentedreality

import kotlin.jvm.JvmStatic

/**
 * Describes the AR feature current availability.
 */
enum class ARControllerState(val state: Int) {

    /**
     * AR engine is stopped.
     */
    Stopped(0),

    /**
     * AR engine is started.
     */
    Started(1);

    /**
     * The lookup uses the explicit state values, which match the declaration order only while
     * Stopped is 0 and Started is 1.
     */
    companion object {

        /**
         * Constructs the ARControllerState whose ordinal is the provided integer
         *
         * @param ordinal: Integer describing the ARControllerState
         *
         * @return The ARControllerState whose ordinal is the provided value
         */
        @JvmStatic
        fun getStateFromOrdinal(ordinal: Int): ARControllerState {
            // Maps the raw state value to a constant; any value other than 0 or 1 throws
            // IllegalArgumentException rather than falling back to a default.
            return when (ordinal) {
                0 -> Stopped
                1 -> Started
                else -> throw IllegalArgumentException("Undefined ${ARControllerState::class.java} ordinal. Given ordinal = $ordinal")
            }
        }
    }
}
