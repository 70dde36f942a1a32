/*
 * Handles a level lookup result. An error message goes to the fragment's failure handling with
 * whatever the shared action refs hold; in this code they are only filled in the success branch.
 * Otherwise the refs get a level action and a building action, and the level is displayed with a
 * failure handler that reads those refs.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ShowLevelResultHandler(
    private val levelAction: Ref.ObjectRef<(() -> Unit)?>,
    private val buildingAction: Ref.ObjectRef<(() -> Unit)?>,
    private val fragment: PTRMapWidgetFragment,
    private val animationType: PTRMapAnimationType,
    private val animated: Boolean,
    private val callback: (String?) -> Unit,
) : (Level?, Building?, Site?, String?) -> Unit {
    override fun invoke(dataLevel: Level?, building: Building?, site: Site?, errorMessage: String?) {
        if (errorMessage != null) {
            fragment.handleFailure(
                errorMessage,
                PTRError.NoLevel,
                levelAction.element,
                buildingAction.element,
                callback
            )
        } else {
            // Stored before showLevelInternal runs, because ShowLevelFailureHandler holds the refs
            // and reads them only when a failure arrives.
            levelAction.element = ShowLevelRetryAction(fragment, dataLevel, animationType, animated, callback)
            buildingAction.element = ShowLevelBuildingAction(fragment, building, animationType)

            // Throws if no error message was given but dataLevel is null.
            fragment.showLevelInternal(
                dataLevel!!, animationType, animated,
                ShowLevelFailureHandler(callback, fragment, levelAction, buildingAction)
            )
        }
    }
}
