/*
 * Gives each direction kind the integer code used by native code and by parcels, and provides a
 * reverse lookup from code to constant.
 */
package com.brabevel.core.pathfinding.model

import kotlin.jvm.JvmStatic

enum class PathDirectionType(val type: Int) {
    InvalidDirectionType(-1),
    TurnSlightlyLeft(0),
    TurnLeft(1),
    TurnSlightlyRight(2),
    TurnRight(3),
    RotateBack(4),
    RotateRight(5),
    RotateLeft(6),
    SameLevelPortal(7),
    UpwardPortal(8),
    DownwardPortal(9),
    InterBuildingPortal(10),
    Destination(11),
    TurnBack(12),
    EnterBuilding(13),
    ExitBuilding(14);

    companion object {
        private val map = values().associateBy(PathDirectionType::type)

        @JvmStatic
        fun valueOf(pathDirectionType: Int) = map[pathDirectionType]
    }

}
