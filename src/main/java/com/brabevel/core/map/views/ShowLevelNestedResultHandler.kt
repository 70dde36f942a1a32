/*
 * Handles a level lookup result. An error message goes to the fragment's failure handling with
 * whatever the shared action refs hold; in this code they are only filled in the success branch.
 * Otherwise the refs get nested level and building actions, and the level is displayed with a
 * failure handler that reads the same refs.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ShowLevelNestedResultHandler(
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
            // Stored before showLevelInternal runs, because the failure handler holds the refs,
            // not their values, and reads them only when a failure arrives.
            levelAction.element = ShowLevelNestedLevelAction(fragment, dataLevel, animationType, animated, callback)
            buildingAction.element = ShowLevelNestedBuildingAction(fragment, building, animationType)

            // Throws if no error message was given but dataLevel is null.
            fragment.showLevelInternal(
                    dataLevel!!, animationType, animated,
                    ShowLevelNestedFailureHandler(callback, fragment, levelAction, buildingAction)
            )
        }
    }
}
