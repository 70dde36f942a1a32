/*
 * Deep link action aimed at a building location; its type starts as building and can be
 * reassigned.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkActionType

open class PTRDeepLinkBuildingAction(val building: PTRDeepLinkBuildingLocation) : PTRDeepLinkAction() {
    override var type: PTRDeepLinkActionType = PTRDeepLinkActionType.building
}
