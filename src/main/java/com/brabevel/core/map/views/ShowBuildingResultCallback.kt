package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

/**
 * Result of resolving a building and its site; a non-null third argument is an error entity and
 * the first two are then ignored.
 */
internal class ShowBuildingResultCallback(
    private val retryAction: Ref.ObjectRef<Any?>,
    private val dismissAction: Ref.ObjectRef<Any?>,
    private val fragment: PTRMapWidgetFragment,
    private val animationType: PTRMapAnimationType,
    private val callback: (String?) -> Unit
): (Building?, Site?, String?) -> Unit {
    override fun invoke(p1: Building?, p2: Site?, p3: String?) {
        if (p3 != null) {
            // On this path the retry and dismiss refs hold whatever earlier steps stored, possibly
            // null, so the casts are nullable.
            PTRMapWidgetFragment.handleFailure(
                ptrMapWidgetFragment = fragment,
                entity = p3,
                errorCode = PTRError.NoBuilding,
                retryAction = retryAction.element as (() -> Unit)?,
                dismissAction = dismissAction.element as (() -> Unit)?,
                callback = callback
            )
            return
        }

        // The refs are filled before showBuildingInternal so a later failure sees retry and
        // dismiss actions for this building and site.
        retryAction.element = ShowBuildingOnBuildingAction(fragment, p1, animationType, callback)
        dismissAction.element = ShowSiteFallbackAction(fragment, p2, animationType)

        PTRMapWidgetFragment.showBuildingInternal(
            fragment = fragment,
            building = p1!!,
            animationType = animationType,
            callback = ShowBuildingFailureCallback(callback, fragment, retryAction, dismissAction)
        )
    }
}
