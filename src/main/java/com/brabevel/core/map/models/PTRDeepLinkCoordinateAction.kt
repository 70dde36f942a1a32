/*
 * Deep link action that wraps a coordinate location; the site, building and level ids come through
 * inheritance.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkActionType

open class PTRDeepLinkCoordinateAction(
    val coordinate: PTRDeepLinkCoordinateLocation
) : PTRDeepLinkAction() {
    override var type: PTRDeepLinkActionType = PTRDeepLinkActionType.coordinate
}
