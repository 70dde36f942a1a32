/*
 * The three path modes, with ordinals 0 to 2 in the declared order.
 */
package com.brabevel.core.pathfinding

enum class PathFindingMode {
    DEFAULT, EASY, ACCESSIBLE
}
