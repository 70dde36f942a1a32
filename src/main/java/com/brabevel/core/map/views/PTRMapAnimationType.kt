package com.brabevel.core.map.views

/**
 * Names match lowercase case labels, so renaming alters any external string mapping.
 */
enum class PTRMapAnimationType {
    /**
     * Panning animation will be disabled
     * */
    none,

    /**
     * Standard animation type
     * */
    standard,

    /**
     * If destination is on same level as user pans with animation
     * otherwise first animates to destination level with auto pitch compensation
     * then animates to destination
     * */
    flyOver
}
