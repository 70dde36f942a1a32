package com.brabevel.core.pathfinding.model

/**
 * The numeric codes are a contract with native code; renumbering or reordering codes breaks
 * conversion even when names stay the same.
 */
enum class LiveDirectionMessageType(val type: Int) {
    /**
     * This message type indicates that the openpoint should be followed.
     */
    FollowTheLine(0),
    /**
     * This message type will indicate that the current openpoint should be followed in order to reach a transition.
     */
    FollowTheLineToTransition(1), /**
     * This message type indicates that the current openpoint should be followed in order to reach the destination openpoint.
     * */
    FollowTheLineToDestination(2),

    /**
     * This message type indicates that the user should turn left in order to follow the direction of current route.
     */
    TurnLeft(3),

    /**
     * This message type indicates that the user should turn right in order to follow the direction of current route.
     */
    TurnRight(4),

    /**
     * This message type indicates that the user should turn back (180 degrees rotation) in order to follow the direction of current route.
     */
    TurnBack(5),

    /**
     * This message type indicates that the user should turn slightly left in order to follow the direction of current route.
     */
    TurnSlightlyLeft(6),

    /**
     * This message type indicates that the user should turn slightly right in order to follow the direction of current route.
     */
    TurnSlightlyRight(7),

    /**
     * This message type indicates that the current transition used in current route, can be used at the same level.
     */
    SameLevelTransition(8),

    /**
     * This message type indicates that the current transition to be used in current route, will indicate the user to go down.
     */
    DownwardTransition(9),

    /**
     * This message type indicates that the current transition to be used in current route, will indicate the user to go up.
     */
    UpwardTransition(10),

    /**
     * This message type indicates that the current transition to be used is used when a transition between two different buildings is needed.
     */
    InterBuildingTransition(11),

    /**
     * This message type indicates that the user should follow the line of a virtual inter building transition between two different buildings.
     * */
    VirtualInterBuildingTransition(12),

    /**
     * This indicates that the user shouldn't follow the line anymore, as the destination has been reached.
     */
    Destination(13),
    /**
     * This indicates that the user shouldn't follow the line anymore, as the destination has been reached.
     *
     */
    Arrived(14),
    /**
     * This indicates that an error occurred while getting directions;
     */
    Failed(15),
    /**
     * This indicates that directions will be saying to go straight for X amount of meters.
     */
    GoStraight(16),
    /**
     * This indicates that directions will be saying to go straight for X amount of meters to reach the current transition.
     */
    GoStraightToTransition(17),
    /**
     * This indicates that directions will be saying to go straight for X amount of meters to reach the end of current route.
     */
    GoStraightToDestination(18),
    /**
     * This indicates that directions will be saying to move to a specific point on the ground to calibrate.
     */
    MoveToCalibrate(19),
    /**
     * This indicates that directions will be saying to go to a specific entrance of the building to enter.
     */
    EnterBuilding(20),
    /**
     * This indicates that directions will be saying to go to a specific exit of the building to exit the building.
     */
    ExitBuilding(21);
    companion object {
        /**
         * Lookup table keyed by the numeric code that native code and callers use, which may
         * differ from ordinal order.
         */
        private val map = values().associateBy(LiveDirectionMessageType::type)
        /**
         * Returns null for codes with no constant, for example 22 or -1, unlike the built-in
         * valueOf(String), which throws.
         */
        @JvmStatic
        fun valueOf(liveDirectionMessageType: Int) = map[liveDirectionMessageType]
    }
}
