/*
 * Copies the default selection layer's icon image into this layer's icon identifier, using an
 * empty string whenever either is null.
 */
package com.brabevel

import com.brabevel.core.map.models.PTRMapLayer
import com.brabevel.core.map.models.PTRMapSymbolLayer
import com.brabevel.core.map.views.PTRMapFragment

internal class IconImageSetter(private val layer: PTRMapLayer) : () -> Unit {
    override fun invoke() {
        (layer as PTRMapSymbolLayer).iconImageIdentifier = PTRMapFragment.defaultLayerForSelection?.iconImage?.value as String?
                ?: ""
    }
}
