/*
 * Wraps one Level for the level selector with two mutable flags: whether it is the user's current
 * level and whether it is shown on the map.
 */
package com.brabevel.core.map.viewmodels.level_selector

import com.brabevel.core.management.models.Level

class LevelViewModel(level: Level, isUserLevel: Boolean, isSelected: Boolean) {
    val level = level
    var isUserCurrentLevel = isUserLevel
    /**
     * Read once from level.shortTitle when the object is built.
     */
    val name = level.shortTitle
    var isShownOnMap = isSelected

    /**
     * Equal only when the level, the name and both flags match, so toggling a flag makes this
     * unequal to a copy taken earlier.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LevelViewModel

        if (level != other.level) return false
        if (name != other.name) return false
        if (isUserCurrentLevel != other.isUserCurrentLevel) return false
        if (isShownOnMap != other.isShownOnMap) return false

        return true
    }

    /**
     * Combines the same four fields with multiplier 31, so equal instances hash equally.
     */
    override fun hashCode(): Int {
        var result = level.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isUserCurrentLevel.hashCode()
        result = 31 * result + isShownOnMap.hashCode()
        return result
    }
}
