/*
 * Deep-link action holding a source and a destination location, tagged as a static path action.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkActionType

internal open class PTRDeepLinkStaticPathAction(
        val sourceLocation: PTRDeepLinkLocation,
        val destinationLocation: PTRDeepLinkLocation): PTRDeepLinkAction() {

    override var type = PTRDeepLinkActionType.staticPath
}
