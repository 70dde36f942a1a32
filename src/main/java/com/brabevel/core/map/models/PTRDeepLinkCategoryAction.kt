/*
 * Deep link action that names a category inside a site location; its type is category.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkActionType

open class PTRDeepLinkCategoryAction(
    val site: PTRDeepLinkSiteLocation,
    val categoryName: String
) : PTRDeepLinkAction() {
    override var type: PTRDeepLinkActionType = PTRDeepLinkActionType.category
}
