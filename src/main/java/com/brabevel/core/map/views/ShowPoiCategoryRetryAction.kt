/*
 * Deferred retry that asks the fragment again to show the category with the stored id, animation
 * and name. The nullable callback is forwarded unchanged.
 */
package com.brabevel.core.map.views

internal class ShowPoiCategoryRetryAction(private var fragment: PTRMapWidgetFragment,
                                        private var categoryId: Int,
                                        private var animationType: PTRMapAnimationType,
                                        private var name: String,
                                        private var callback: ((String?) -> Unit)?) : () -> Unit {

    override fun invoke() {
        fragment.showPoiCategory(categoryId, animationType, name, callback)
    }
}
