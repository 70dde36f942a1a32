/*
 * Deep link action that wraps a level location; its type is level.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkActionType

open class PTRDeepLinkLevelAction(val level: PTRDeepLinkLevelLocation) : PTRDeepLinkAction() {
    override var type: PTRDeepLinkActionType = PTRDeepLinkActionType.level
}
