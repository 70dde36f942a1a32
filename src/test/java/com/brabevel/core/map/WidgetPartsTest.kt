package com.brabevel.core.map

import android.animation.ValueAnimator
import android.opengl.GLSurfaceView
import android.view.View
import android.widget.TextView
import com.brabevel.CameraController
import com.brabevel.core.CoreTest
import com.brabevel.core.R
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PTRDeepLinkCoordinateLocation
import com.brabevel.core.map.models.PTRDeepLinkPathfindingAction
import com.brabevel.core.map.models.PTRMapSymbolLayer
import com.brabevel.core.map.views.helper_views.joystick.PinJoystickView
import com.brabevel.core.map.views.helper_views.PoiDetailTagView
import com.brabevel.core.map.managers.PTRBlueDotManager
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.shadow.api.Shadow
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.brabevel.example.ExampleActivity
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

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
        // frames come at their vsync times: a running navigation header pulses without end, and unpaused frames move the clock themselves
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).create()
        activity = controller.get()
        pointr = activity.pointr!!
        ReflectionHelpers.callInstanceMethod<Any>(pointr, "setState", ClassParameter.from(Int::class.javaPrimitiveType, 4))
        controller.start().resume().visible()
        idle()
        // as a host does: show a level of the site first
        return activity.supportFragmentManager.fragments.filterIsInstance<PTRMapWidgetFragment>().single().also { map(it).style!!; it.showLevel(level(1)); idle() }
    }

    /** The map's camera loop ends with the test, as the host's map fragment ends it on stop; a loop left waiting on the
     *  next test's reset main looper would hold back that test's camera moves and their completions. */
    @After fun cameraLoopEnds() { CameraController.stop(); idle(3) }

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

    @Test
    fun typingInSearchListsMatchingPoisAndATapReachesTheListener() {
        val w = running()
        val picked = mutableListOf<String>()
        w.addListener(object : SearchEventsListener {
            override fun onSearchEventForPoi(action: PTRSearchAction, poiDetailsModel: PoiDetailsModel) { picked += poiDetailsModel.poi.id }
        })
        val sv = w.searchFragment!!.requireView()
        sv.findViewById<TextView>(R.id.searchViewEt)!!.text = "Toilets"; idle(30)
        val list = sv.findViewById<android.widget.ExpandableListView>(R.id.searchRecyclerView)!!
        val adapter = list.expandableListAdapter
        // search lists groups: the two toilets share a content "group"
        val group = (0 until adapter.groupCount).map { adapter.getGroup(it) as SearchItemViewModel.PoiGroupViewModel }.single()
        assertEquals(listOf("p-wc-0", "p-wc-1"), group.childPois.map { it.id })
        adapter.getGroupView(0, false, null, list)!!.findViewById<View>(R.id.searchPoiLayout)!!.performClick(); idle()
        assertEquals("the group opens its first POI", listOf("p-wc-0"), picked)
        pointr.stop()
    }

    @Test
    fun searchListsAPoiWithoutAGroupAndATapOpensItsDetails() {
        val w = running()
        val sv = w.searchFragment!!.requireView()
        sv.findViewById<TextView>(R.id.searchViewEt)!!.text = "libr"; idle(30)
        val list = sv.findViewById<android.widget.ExpandableListView>(R.id.searchRecyclerView)!!
        assertEquals("p-lib", (list.expandableListAdapter.getGroup(0) as SearchItemViewModel.PoiViewModel).poi.id)
        list.expandableListAdapter.getGroupView(0, false, null, list)!!.findViewById<View>(R.id.poiSummary)!!.performClick(); idle()
        assertEquals("Library", w.requireView().findViewById<TextView>(R.id.poiDetailsTitleText)!!.text.toString())
        pointr.stop()
    }

    @Test
    fun pathFindingDrawsThePathAndShowsTheRouteViews() {
        val w = running()
        standAt(51.50005, -0.1195, 0); idle()
        w.showPathFinding(site(), poi("p-cafe")); idle(30)
        val path = map(w).style!!.getSourceAs<GeoJsonSource>("source_path_ptr")!!.querySourceFeatures(null)
        assertTrue("path drawn", path.isNotEmpty())
        val v = w.mapWidgetBinding!!.pathFindingView
        assertEquals(View.VISIBLE, v.visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.navigationHeaderView)!!.visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.navigationFooterView)!!.visibility)
        pointr.stop()
    }

    @Test
    fun pickingALevelInTheSelectorShowsThatLevel() {
        val w = running()
        val selector = w.mapWidgetBinding!!.levelSelectorView
        assertEquals(1, selector.selectedLevelModel?.level?.index)
        selector.findViewWithTag<View>("levelSelectorLevelView").performClick(); idle()
        assertTrue(selector.isLevelSelectorViewExpanded)
        val rv = selector.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.levelSelectorRecyclerView)!!
        // the stand-in runs no height animation: lay the list out at its expanded size
        rv.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); rv.layout(0, 0, 200, 800)
        rv.findViewHolderForAdapterPosition(selector.levels.indexOfFirst { it.level.index == 0 })!!.itemView.performClick(); idle()
        assertEquals(0, w.level?.index)
        assertEquals(0, selector.selectedLevelModel?.level?.index)
        pointr.stop()
    }

    @Test
    fun searchResultsThatChangeWhileShownAreLaidOutAtOnce() {
        val w = running()
        val sv = w.searchFragment!!.requireView()
        val list = sv.findViewById<android.widget.ExpandableListView>(R.id.searchRecyclerView)!!
        val lay = { list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 400, 800) }
        sv.findViewById<TextView>(R.id.searchViewEt)!!.text = "Toilets"; idle(30); lay()
        ReflectionHelpers.callInstanceMethod<Any>(w.searchFragment, "updateSearchResults", ClassParameter.from(java.util.ArrayList::class.java, arrayListOf<SearchItemViewModel>()))
        lay()
        assertEquals("the list is told at once, not 500 ms later", 0, list.count)
        pointr.stop()
    }

    @Test
    fun aPathfindingDeepLinkToACoordinateReportsCompletion() {
        val w = running()
        val done = mutableListOf<String?>()
        w.showDeepLinkAction(PTRDeepLinkPathfindingAction(PTRDeepLinkCoordinateLocation(1, 10, 0, 51.5003, -0.1195))) { done += it }
        idle(30)
        assertEquals("the site is shown and the host hears it once", listOf<String?>(null), done)
        pointr.stop()
    }

    @Test
    fun aCustomSymbolLayerSendsTheStyleAnchorStrings() {
        val w = running()
        val layer = PTRMapSymbolLayer("anchors").apply {
            iconAnchor = PTRMapSymbolLayer.PTRMapLayerItemAnchorType.topLeft
            textAnchor = PTRMapSymbolLayer.PTRMapLayerItemAnchorType.bottomRight
        }
        w.mapFragment!!.addLayer(layer); idle()
        val properties = ReflectionHelpers.getField<Map<String, Any>>(Shadow.extract(map(w).style!!.getLayer(layer.internalIdentifier)!!), "properties")
        assertEquals(listOf("top-left", "bottom-right"), listOf(properties["icon-anchor"], properties["text-anchor"]))
        pointr.stop()
    }

    @Test
    fun theJoystickStopsTickingWhenTheFingerLifts() {
        val w = running()
        w.mapFragment!!.isJoystickEnabled = true; idle()
        val joystick = w.mapFragment!!.requireView().findViewWithTag<PinJoystickView>(PinJoystickView.TAG)!!
        val at = SystemClock.uptimeMillis()
        joystick.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10f, 10f, 0)); idle(3)
        joystick.dispatchTouchEvent(MotionEvent.obtain(at, at + 300, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val tick = ReflectionHelpers.getField<Runnable>(joystick, "handlerRunnable")
        assertFalse("still ticking after release", ReflectionHelpers.getField<Handler>(joystick, "touchHandler").hasCallbacks(tick))
        pointr.stop()
    }

    @Test
    fun aTagChipTakesItsNameAfterItsViewIsDetachedAndAttachedAgain() {
        running()
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        val tag = PoiDetailTagView(activity, null)
        content.addView(tag); content.removeView(tag); content.addView(tag)
        tag.setTagName("Vegan"); idle(2)
        assertEquals("Vegan", text(tag, R.id.poiDetailTagTextView))
        pointr.stop()
    }

    @Test
    fun theBlueDotStopsPulsingWhenItsSurfaceIsReplacedAndWhenTheMapGoes() {
        val w = running()
        // as the GL thread does when a surface is created
        val renderer = ReflectionHelpers.getField<GLSurfaceView.Renderer>(PTRBlueDotManager, "blueDotRenderer")
        val gl = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10
        fun pulse(): ValueAnimator {
            renderer.onSurfaceCreated(gl, object : EGLConfig() {}); idle(2)
            return ReflectionHelpers.getField(ReflectionHelpers.getField<Any>(renderer, "blueDot"), "animator")
        }
        val first = pulse()
        val second = pulse()
        assertFalse(first.isStarted)
        assertTrue(second.isStarted)
        activity.supportFragmentManager.beginTransaction().remove(w).commitNow(); idle(2)
        assertFalse(second.isStarted)
        pointr.stop()
    }
}
