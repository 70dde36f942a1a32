/*
 * Receives the resolved building and site; on error it hands off to handleFailure, otherwise it
 * arms retry and dismiss actions in the shared refs and shows the building.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ShowBuildingFallbackResultCallback(
    private val type: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val callback: (String?) -> Unit,
    private val retryAction: Ref.ObjectRef<(() -> Unit)?>,
    private val dismissAction: Ref.ObjectRef<(() -> Unit)?>
): (Building?, Site?, String?) -> Unit {
    override fun invoke(building: Building?, site: Site?, errorMessage: String?) {
        if (errorMessage != null) {
            // The refs still hold whatever was stored earlier, possibly null.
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

        // Written before showBuildingInternal so ShowBuildingFallbackFailureCallback, which reads
        // the refs when it runs, offers retrying this building and dismissing to its site.
        retryAction.element = ShowBuildingDirectRetryAction(fragment, building, type, callback)

        dismissAction.element = ShowSiteFallbackAction(fragment, site, type)

        // building!! throws if a null building arrives without an error message.
        PTRMapWidgetFragment.showBuildingInternal(
            fragment = fragment,
            building = building!!,
            animationType = type,
            callback = ShowBuildingFallbackFailureCallback(callback, fragment, retryAction, dismissAction)
        )
    }
}
