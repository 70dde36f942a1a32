package com.brabevel.core.map.models

/** Where a view's show/hide animation stands. */
enum class PointrViewAnimationState { UNDEFINED, ANIM_STATE_HIDING, ANIM_STATE_SHOWING }
