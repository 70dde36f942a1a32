/*
 * Drives the example host activity with the map widget fragment under Robolectric and checks what
 * the map and the widget show. Most tests build the host through running(), which sets the core's
 * state before the activity starts. They then call the widget's show methods and pump the main
 * looper with idle(). Finally they read the map style's layers and sources or the widget's views,
 * and stop the core at the end.
 */
package com.brabevel.core.map

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import com.brabevel.core.CoreTest
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRMapMarker
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.poi.models.Poi
import com.brabevel.example.ExampleActivity
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

/** The example host with the map widget on the renderer stand-in (stubs/maplibre) and the native stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapWidgetTest : CoreTest() {
    /**
     * Each round advances the main looper by 100 ms of virtual time, then sleeps 20 ms of real
     * time so that work on other threads can post back. Fifteen rounds give 1.5 s of virtual time
     * per call.
     */
    private fun idle() = repeat(15) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }
    /**
     * Expects exactly one widget fragment in the host; single() throws if there is none or more
     * than one.
     */
    private fun widget(a: ExampleActivity) = a.supportFragmentManager.fragments.filterIsInstance<PTRMapWidgetFragment>().single()
    private fun mapView(w: PTRMapWidgetFragment) = w.mapFragment!!.requireView().findViewById<MapView>(R.id.mapView)!!
    /**
     * Relies on getMapAsync calling back before it returns. If the callback were deferred, m would
     * still be null and the call would throw.
     */
    private fun map(w: PTRMapWidgetFragment): MapboxMap { var m: MapboxMap? = null; mapView(w).getMapAsync { m = it }; return m!! }
    /** The example host, the core set RUNNING by the test's own call, nothing shown through the API yet. */
    private fun running(): PTRMapWidgetFragment {
        // frames come at their vsync times: a running navigation header pulses without end, and unpaused frames move the clock themselves
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).create()
        pointr = controller.get().pointr!!
        // The state is set between create() and start(), so whatever runs on start, resume and
        // first display already sees it.
        ReflectionHelpers.callInstanceMethod<Any>(pointr, "setState", ClassParameter.from(Int::class.javaPrimitiveType, 4))
        controller.start().resume().visible()
        idle()
        return widget(controller.get())
    }

    @Test
    fun exampleHostShowsTheWidgetAndTheMapErrorForTheRefusedLicence() {
        // setup() runs the whole lifecycle without the state call that running() makes, so the
        // core goes through its own validation and fails it.
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        idle()
        // listeners get each state on their own pool thread, so in any order
        assertEquals(setOf("CONFIGURING", "VALIDATING", "FAILED_VALIDATION"), activity.states.toSet())
        assertEquals(Pointr.State.FAILED_VALIDATION, activity.pointr!!.getState())
        assertTrue("the map still loads its style", widget(activity).mapFragment!!.isMapFullyRendered())
        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals("Map could not be loaded", dialog.findViewById<TextView>(R.id.ptrDialogBigTv)!!.text.toString())
        activity.pointr!!.stop()
    }

    @Test
    fun runningCoreShowsLevelLayersPoiFeaturesAndATapOnAQuickAccessPin() {
        val w = running()
        val taps = mutableListOf<Pair<String, Int>>()
        w.addListener(object : MapEventsListener {
            // Records each tap as the POI id paired with the number shown on its pin.
            override fun onMapDidReceiveTapOnQuickAccessMarker(poi: Poi, number: Int) { taps += poi.id to number }
        })
        assertTrue(w.mapFragment!!.isMapFullyRendered())
        assertNull("no map error while running", ShadowDialog.getLatestDialog())
        val style = map(w).style!!

        // A level of the site: the SDK's layers are filtered to it
        w.showLevel(level(1)); idle()
        assertEquals(1, w.level?.index)
        val levelFilter = style.getLayerAs<SymbolLayer>("symbol_pois_ptr")!!.filter.toString()
        // The POI layer's filter must compare the lvl property with the shown level, 1, which the
        // filter expression writes as a double.
        assertTrue(levelFilter, levelFilter.contains("""["==", ["get", "lvl"], 1.0]""") && levelFilter.contains("10.0, true"))
        // the site's zoom range: building outlines end where the detailed layers begin
        val outlineEnd = style.getLayer("fill_building-outline_ptr")!!.maxZoom
        assertTrue(outlineEnd in 15f..22f)
        // The detailed layers begin where the outlines end, to within 0.001 zoom levels, so no
        // zoom level shows both or neither.
        assertEquals(outlineEnd, style.getLayer("symbol_pois_ptr")!!.minZoom, 1e-3f)

        // A POI shown with its details is highlighted on the map
        w.showPoiDetails(poi("p-lib")); idle()
        val selected = style.getSourceAs<GeoJsonSource>("source_selected_ptr")!!.querySourceFeatures(null)
        // The highlight source holds only the shown POI, matched by its fid property.
        assertEquals(listOf("p-lib"), selected.map { it.getStringProperty("fid") })
        assertEquals("Library", w.requireView().findViewById<TextView>(R.id.poiDetailsTitleText)!!.text.toString())

        // A category's POIs go on the map as numbered quick-access pins; a tap on one selects it
        w.showPoiCategory(site(), categoryName = "Food & Drink"); idle()
        val pins = style.getSourceAs<GeoJsonSource>("source_quick-access_ptr")!!.querySourceFeatures(null)
        assertEquals(setOf("p-cafe", "p-rest"), pins.map { it.getStringProperty("fid") }.toSet())
        // While the pins are shown, the regular POI symbols are hidden, so the tap below can only
        // hit a pin.
        assertEquals("none", style.getLayer("symbol_pois_ptr")!!.visibility.value)
        val rest = pins.single { it.getStringProperty("fid") == "p-rest" }
        // The tap point is the screen projection of the POI's coordinates, so it lands on the pin
        // drawn there. A down and an up 50 ms apart at the same point count as a tap, not a drag.
        val p = map(w).projection.toScreenLocation(LatLng(poi("p-rest").latitude, poi("p-rest").longitude))
        val t = SystemClock.uptimeMillis()
        mapView(w).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0))
        mapView(w).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0))
        idle()
        // A pin's name property holds its number as text, and it must match the number passed to
        // the listener.
        assertEquals(listOf("p-rest" to rest.getStringProperty("name").toInt()), taps)
        // After the tap, the selected-pin layer is filtered to the tapped POI alone.
        assertEquals("""["==", ["get", "fid"], "p-rest"]""", style.getLayerAs<SymbolLayer>("symbol_quick-access-selected_ptr")!!.filter.toString())
        pointr.stop()
    }

    @Test
    fun aFreshWidgetShowsTheSearchBarAndTypingANameFindsThePoi() {
        val sv = running().searchFragment!!.requireView()
        assertTrue("search bar shown", sv.findViewById<View>(R.id.searchViewBarLayout)!!.isShown)
        // Two idle() calls give the search 3 s of virtual time before the list is read.
        sv.findViewById<TextView>(R.id.searchViewEt)!!.text = "Toilets"; idle(); idle()
        val adapter = sv.findViewById<ExpandableListView>(R.id.searchRecyclerView)!!.expandableListAdapter
        assertEquals(listOf("Toilets"), (0 until adapter.groupCount).map { (adapter.getGroup(it) as SearchItemViewModel).name })
        pointr.stop()
    }

    @Test
    fun cancelWhileNavigatingAbortsTheSessionAndNoLaterPathEventArrives() {
        val w = running()
        val states = mutableListOf<PathSessionState>()
        w.addListener(object : PathUpdatesEventsListener {
            override fun onPathSession(pathSession: PathSession, state: PathSessionState) { states += state }
        })
        // A position must exist before the route is requested; standAt comes from CoreTest.
        standAt(51.50005, -0.1195, 0); idle()
        w.showPathFinding(site(), poi("p-cafe")); idle()
        // Cancel is pressed in the navigation footer, and the last reported state must then be
        // Aborted.
        w.mapWidgetBinding!!.pathFindingView.findViewById<View>(R.id.navigationFooterCancelBtn)!!.performClick(); idle()
        assertEquals(PathSessionState.Aborted, states.last())
        // After clearing, any state recorded comes from moving after the cancel.
        states.clear()
        // No idle() follows, so only events delivered during the standAt call itself are caught.
        standAt(poi("p-cafe").latitude, poi("p-cafe").longitude, 0)
        assertEquals("walking on to the destination", emptyList<PathSessionState>(), states)
        pointr.stop()
    }

    @Test
    fun aRouteAskedForAfterOnePositionDrawsItsLineAndShowsItsFirstDirection() {
        val w = running()
        standAt(51.50005, -0.1195, 0); idle()
        w.showPathFinding(site(), poi("p-cafe")); idle()
        // The path source has features only once a route exists. The first instruction is read
        // from the header's main view.
        assertTrue("path drawn", map(w).style!!.getSourceAs<GeoJsonSource>("source_path_ptr")!!.querySourceFeatures(null).isNotEmpty())
        val header = w.mapWidgetBinding!!.pathFindingView.findViewById<View>(R.id.navigationHeaderView)!!
        assertEquals("Turn left", header.findViewById<View>(R.id.mainView)!!.findViewById<TextView>(R.id.directionMessageTextView)!!.text.toString())
        pointr.stop()
    }

    @Test
    fun aMarkerFollowsTheLevelShownThroughTheApi() {
        val w = running()
        w.showLevel(level(0)); idle()
        val marker = PTRMapMarker(latitude = 51.5003, longitude = -0.1195, level = level(0), view = View(w.requireContext()))
        w.mapFragment!!.addMarker(marker)
        assertTrue(marker.isVisible)
        // The marker was added on level 0 while level 0 was shown, so it started visible. Showing
        // another level through the API must hide it without any call on the marker.
        w.showLevel(level(1)); idle()
        assertFalse("a level 0 marker on level 1", marker.isVisible)
        pointr.stop()
    }
}
