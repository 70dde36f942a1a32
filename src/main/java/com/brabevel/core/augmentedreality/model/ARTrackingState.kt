package com.brabevel.core.augmentedreality.model

import kotlin.jvm.JvmStatic

/**
 * Constant values follow declaration order: NotAvailable is 0, Limited is 1 and Normal is 2.
 */
enum class ARTrackingState(val state: Int) {

    /**
     * The camera is stopped and nothing is being tracked.
     */
    NotAvailable(0),

    /**
     * Tracking is limited because ARCore is initializing, excessive motion has been detected,
     * insufficient features are visible, or it has been a long enough time since
     * ARCore has updated the planes in the current scene.
     */
    Limited(1),

    /**
     * The current tracking state is normal.
     */
    Normal(2);

    companion object {
        /**
         * Constructs the ARTrackingState whose ordinal is the provided integer
         *
         * @param ordinal: Integer describing the ARTrackingState
         *
         * @return The ARTrackingState whose ordinal is the provided value
         */
        @JvmStatic
        fun getStateFromOrdinal(ordinal: Int): ARTrackingState {
            // Maps the raw state value; anything outside 0 to 2 throws IllegalArgumentException.
            return when (ordinal) {
                0 -> NotAvailable
                1 -> Limited
                2 -> Normal
                else -> throw IllegalArgumentException("Undefined ${ARTrackingState::class.java} ordinal. Given ordinal = $ordinal")
            }
        }
    }
}
