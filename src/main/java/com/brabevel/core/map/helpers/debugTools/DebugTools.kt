/*
 * Adds or removes debug overlays on the map's parent view: a pin joystick near the bottom center
 * and a button that opens the beacon picker dialog. The MapView is held weakly, and when it has
 * been collected the call only logs. Enabling before the map is attached defers the work to an
 * attach listener, which calls enablePinJoystick again once and then unregisters. Disabling
 * removes whichever views the last enable created.
 */
package com.brabevel.core.map.helpers.debugTools

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.mapbox.mapboxsdk.maps.MapView
import com.brabevel.MapFocusController
import com.brabevel.core.R
import com.brabevel.core.map.views.helper_views.joystick.PinControlView
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.Utils

import java.lang.ref.WeakReference

internal class DebugTools(map: MapView, mapDataWorker: MapFocusController) {
    private val mapView: WeakReference<MapView> = WeakReference(map)
    private val mapDataWorker: MapFocusController = mapDataWorker
    internal var pinControlView: PinControlView? = null
    private var beaconsButton: Button? = null

    fun enablePinJoystick(enabled: Boolean) {
        mapView.get()?.let { map ->
            if (!map.isAttachedToWindow && enabled) {
                // Retry once the map view is attached
                @Suppress("ObjectLiteralToLambda")
                map.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        this@DebugTools.enablePinJoystick(enabled)
                        // Unregistering after the retry stops a later reattach from adding another
                        // joystick and button.
                        map.removeOnAttachStateChangeListener(this)
                    }

                    override fun onViewDetachedFromWindow(v: View) {

                    }
                })
                return
            }
            // The overlays are added as siblings of the map, inside its parent.
            val parent = map.parent as ViewGroup
            if (enabled) {
                pinControlView = PinControlView(map.context).apply {
                    layoutParams = CoordinatorLayout.LayoutParams(
                            CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                            CoordinatorLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = (Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                        // The button uses the same 200 dp bottom margin, so it sits level with the
                        // joystick: the joystick centered, the button at the start edge.
                        bottomMargin = Utils.dpToPx(200)
                    }
                    // The joystick gets only a weak reference to the focus controller, so it does
                    // not keep the controller alive.
                    mapDataWorker = WeakReference(this@DebugTools.mapDataWorker)
                }
                parent.addView(pinControlView)
                val tintList = ColorStateList.valueOf(ContextCompat.getColor(map.context, R.color.white))
                val d = GradientDrawable().apply {
                    setColor(tintList)
                    cornerRadius = 30f
                }
                // Opens the beacon picker, beside the joystick.
                beaconsButton = Button(map.context).apply {
                    text = map.context.getString(R.string.beacons)
                    background = d
                    layoutParams = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT).apply {
                        gravity = (Gravity.BOTTOM or Gravity.START)
                        bottomMargin = Utils.dpToPx(200)
                    }
                    // Shows the picker through the child fragment manager of the fragment that
                    // hosts the map, which FragmentManager.findFragment finds by walking up from
                    // the map view; this requires the map to sit inside a fragment.
                    setOnClickListener { BeaconSelectionFragment().show(FragmentManager.findFragment<Fragment>(map).childFragmentManager, null) }
                }
                parent.addView(beaconsButton)
            } else {
                // The fields are not cleared here, so they still point at the removed views until
                // the next enable replaces them.
                parent.removeView(pinControlView)
                parent.removeView(beaconsButton)
            }
        } ?: kotlin.run {
            Plog.v("MapView is null. Cant change joystick state!")
        }
    }
}
