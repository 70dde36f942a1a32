package com.brabevel.core.map.models

/**
 * Types of camera requests made to the map view.
 * */

enum class CameraRequestType {
    /**
     * Constant names are the values callers match on, so renaming or reordering one can change
     * behaviour elsewhere.
     */
    Animate,
    Ease,
    Move,
    Tracking,
    FlyOver
}
