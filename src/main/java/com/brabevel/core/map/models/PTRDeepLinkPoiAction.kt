/*
 * Deep-link action carrying a POI location, tagged with the poi action type.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkActionType

internal open class PTRDeepLinkPoiAction(val poi: PTRDeepLinkPoiLocation): PTRDeepLinkAction() {

    override var type = PTRDeepLinkActionType.poi

}
