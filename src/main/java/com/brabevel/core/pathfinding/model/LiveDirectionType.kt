package com.brabevel.core.pathfinding.model

/**
 * This enum class represent the type of the current live direction.
 */
enum class LiveDirectionType(val type : Int) {
    /**
     * Indicates that the current direction is straight.
     */
    Straight(0),
    /**
     * Indicates that the current direction is a turn right or left.
     */
    Turn(1),
    /**
     * Indicates that the current direction is a transition.
     */
    Transition(2),
    /**
     * Indicates that the current direction is Arrived.
     */
    Arrived(3),
    /**
     * Indicates that an error occurred.
     */
    Failed(4);
    companion object {
        /**
         * Keyed by numeric code; valueOf returns null for any code outside 0 to 4.
         */
        private val map = values().associateBy(LiveDirectionType::type)
        @JvmStatic
        fun valueOf(liveDirectionType: Int) = map[liveDirectionType]
    }
}
