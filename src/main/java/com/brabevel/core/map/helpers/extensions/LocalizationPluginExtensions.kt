/*
 * Extends the localization plugin so the map's own symbol layers show localized labels too.
 */
package com.brabevel.core.map.helpers.extensions

import com.brabevel.core.map.models.isCustomLayer
import com.brabevel.core.map.models.isPTRLayer
import com.brabevel.core.util.internal.getLocalizedPoiNameAttributeKey
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer

/**
 * Labels the SDK's own symbol layers with the localized name of the default locale, falling back
 * to "name"; the plugin itself only localizes the base map layers. Custom layers keep their text.
 */
fun LocalizationPlugin.setPTRMapLanguage(style: Style) {
    // coalesce takes the localized attribute when a feature has it, otherwise its "name"; a
    // feature without the localized key shows its name.
    val localizedName = Expression.coalesce(Expression.get(getLocalizedPoiNameAttributeKey()), Expression.get("name"))
    // Runs once over the layers present now, so layers added later keep their text until this is
    // called again.
    style.layers.forEach { layer ->
        if (layer is SymbolLayer && layer.isPTRLayer && !layer.isCustomLayer) {
            layer.setProperties(PropertyFactory.textField(localizedName))
        }
    }
}
