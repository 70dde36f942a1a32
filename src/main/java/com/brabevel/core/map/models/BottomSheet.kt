package com.brabevel.core.map.models

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom sheet model, it contains all the required info to define a bottomSheet
 *
 * */
data class BottomSheet(

    val behavior: BottomSheetBehavior<View>,
    internal var view: View?,
    var hideable: Boolean

) {

    /**
     * Defaults to false on creation and is not derived from behavior's state, so callers must keep
     * it in step themselves.
     */
    var isExpanded: Boolean = false
}
