/*
 * Sets the AR button's enabled state and icon on the UI thread. A listener creates it with the
 * ready flag it just received. When run, it reads the fragment's view binding and the map widget
 * that the listener holds weakly. A missing binding only logs an error.
 */
package com.brabevel

import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Runnable that updates the AR button state on the UI thread.
 */
internal class ArButtonUpdateAction(
    private val mapFragment: PTRMapWidgetFragment,
    private val isArReady: Boolean,
    private val listener: ArControllerListener
) : (() -> Unit) {
    override fun invoke() {
        val executor = mapFragment.executor
        executor.runOnUiThread {
            val binding = mapFragment.mapWidgetBinding
            if (binding == null) {
                Plog.e("ViewBinding is null")
            } else {
                // The button is ready only when the flag is true and the listener's widget is
                // still alive with AR enabled in its config. A cleared reference or a null config
                // gives false, which disables the button.
                val isReady = if (isArReady) {
                    val amw = listener.getMapWidgetRef().get()
                    val config = amw?.widgetConfig
                    config != null && config.isAugmentingRealityEnabled()
                } else {
                    false
                }
                binding.arButton.isEnabled = isReady
                binding.arButton.setImageResource(
                    if (isReady) R.drawable.ic_ar_button_activated
                    else R.drawable.ic_ar_button
                )
            }
        }
    }
}
