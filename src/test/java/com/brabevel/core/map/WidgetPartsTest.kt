package com.brabevel.core.map

import android.view.View
import android.widget.TextView
import com.brabevel.core.CoreTest
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.example.ExampleActivity
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.TimeUnit

/** Widget parts driven through the widget's API and taps on its views, with a RUNNING core. */
@RunWith(RobolectricTestRunner::class)
class WidgetPartsTest : CoreTest() {
    private lateinit var activity: ExampleActivity
    private fun idle(n: Int = 15) = repeat(n) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }
    private fun map(w: PTRMapWidgetFragment): MapboxMap {
        var m: MapboxMap? = null
        w.mapFragment!!.requireView().findViewById<MapView>(R.id.mapView)!!.getMapAsync { m = it }; return m!!
    }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)!!.text.toString()
    /** The example host with the core set RUNNING by the test's own call, as MapWidgetTest does. */
    private fun running(): PTRMapWidgetFragment {
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).create()
        activity = controller.get()
        pointr = activity.pointr!!
        ReflectionHelpers.callInstanceMethod<Any>(pointr, "setState", ClassParameter.from(Int::class.javaPrimitiveType, 4))
        controller.start().resume().visible()
        idle()
        // as a host does: show a level of the site first
        return activity.supportFragmentManager.fragments.filterIsInstance<PTRMapWidgetFragment>().single().also { map(it).style!!; it.showLevel(level(1)); idle() }
    }

    @Test
    fun trackingModeButtonCyclesTheModeAndShowsItsName() {
        val w = running()
        standAt(51.50005, -0.1195, 0); idle()
        val handler = w.trackingModeEventsHandler!!
        val before = handler.currentTrackingMode
        w.mapWidgetBinding!!.mapTrackingModeButton.performClick(); idle()
        assertNotEquals(before, handler.currentTrackingMode)
        assertEquals(activity.getString(handler.currentTrackingMode.visibleNameResourceId), w.mapWidgetBinding!!.toastText.text.toString())
        pointr.stop()
    }

    @Test
    fun aFailingShowCallShowsTheDialogRetryRerunsAndDismissCloses() {
        val w = running()
        w.showPoiDetails(1, "no-such-poi"); idle()
        val first = ShadowDialog.getLatestDialog()!!
        assertTrue(first.isShowing)
        first.findViewById<View>(R.id.primaryPtrDialogButton)!!.performClick(); idle()
        val second = ShadowDialog.getLatestDialog()!!
        assertTrue("retry ran the call again and failed again", !first.isShowing && second !== first && second.isShowing)
        second.findViewById<View>(R.id.secondaryPtrDialogButton)!!.performClick(); idle()
        assertTrue(!second.isShowing)
        pointr.stop()
    }


    @Test
    fun trackingModeButtonWithoutAPositionShowsThePositionNotReadyDialog() {
        val w = running()
        w.mapWidgetBinding!!.mapTrackingModeButton.performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.position_not_ready), text(dialog.window!!.decorView, R.id.ptrDialogBigTv))
        pointr.stop()
    }
}
