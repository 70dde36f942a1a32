package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

/**
 * Result of resolving a building and its site; a non-null third argument is an error message and
 * the first two are then ignored.
 */
internal class ShowBuildingResultCallback(
    private val retryAction: Ref.ObjectRef<(() -> Unit)?>,
    private val dismissAction: Ref.ObjectRef<(() -> Unit)?>,
    private val fragment: PTRMapWidgetFragment,
    private val animationType: PTRMapAnimationType,
    private val callback: (String?) -> Unit
): (Building?, Site?, String?) -> Unit {
    override fun invoke(building: Building?, site: Site?, errorMessage: String?) {
        if (errorMessage != null) {
            // On this path the retry and dismiss refs hold whatever earlier steps stored, possibly
            // null.
            PTRMapWidgetFragment.handleFailure(
                ptrMapWidgetFragment = fragment,
                error = errorMessage,
                errorCode = PTRError.NoBuilding,
                retryAction = retryAction.element,
                dismissAction = dismissAction.element,
                callback = callback
            )
            return
        }

        // The refs are filled before showBuildingInternal so a later failure sees retry and
        // dismiss actions for this building and site.
        retryAction.element = ShowBuildingOnBuildingAction(fragment, building, animationType, callback)
        dismissAction.element = ShowSiteFallbackAction(fragment, site, animationType)

        PTRMapWidgetFragment.showBuildingInternal(
            fragment = fragment,
            building = building!!,
            animationType = animationType,
            callback = ShowBuildingFailureCallback(callback, fragment, retryAction, dismissAction)
        )
    }
}
