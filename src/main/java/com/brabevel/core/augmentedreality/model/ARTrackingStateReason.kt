package com.brabevel.core.augmentedreality.model

import kotlin.jvm.JvmStatic

/**
 * Enum that indicates the reason for poor tracking
 */
enum class ARTrackingStateReason(val state: Int) {

    /**
     *  The state is not limited.
     */
    None(0),

    /**
     * Tracking is limited because ARCore is being initialized.
     */
    Initializing(1),

    /**
     * Tracking is limited because the camera is moving too fast.
     */
    ExcessiveMotion(2),

    /**
     * Tracking is limited because there are not enough visible feature points.
     */
    InsufficientFeatures(3),

    /**
     * Tracking is limited because it has been too long since ARCore has updated the planes in the current scene.
     */
    Relocalizing(4);

    /**
     * The lookup matches the explicit state values, so a new reason needs both a constant and a
     * branch here.
     */
    companion object {
        /**
         * Constructs the ARTrackingStateReason whose ordinal is the provided integer
         *
         * @param ordinal: Integer describing the ARTrackingStateReason
         *
         * @return The ARTrackingStateReason whose ordinal is the provided value
         */
        @JvmStatic
        fun getStateFromOrdinal(ordinal: Int): ARTrackingStateReason {
            // Maps the raw reason value; anything outside 0 to 4 throws IllegalArgumentException
            // instead of falling back to None.
            return when (ordinal) {
                0 -> None
                1 -> Initializing
                2 -> ExcessiveMotion
                3 -> InsufficientFeatures
                4 -> Relocalizing
                else -> throw IllegalArgumentException("Undefined ${ARTrackingStateReason::class.java} ordinal. Given ordinal = $ordinal")
            }
        }
    }
}
