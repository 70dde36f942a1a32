/*
 * Deep link action whose destination can be any PTRDeepLinkLocation; its type is pathfinding.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkActionType

open class PTRDeepLinkPathfindingAction(val destinationLocation: PTRDeepLinkLocation) : PTRDeepLinkAction() {
    override var type: PTRDeepLinkActionType = PTRDeepLinkActionType.pathfinding
}
