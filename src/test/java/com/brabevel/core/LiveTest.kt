package com.brabevel.core

import android.os.SystemClock
import com.brabevel.core.geofence.GeofenceEvent
import com.brabevel.core.geofence.GeofenceEventType
import com.brabevel.core.management.GeofenceManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.models.Level
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.model.PathDirectionType
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionListener
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.OutputStream
import java.io.PrintStream
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LiveTest : CoreTest() {

    private val locations: MutableList<CalculatedLocation> = java.util.concurrent.CopyOnWriteArrayList()
    private val levels = mutableListOf<Int>()
    private val ageing = mutableListOf<Pair<String, Long>>()
    private val positions = object : PositionManager.Listener {
        override fun onPositionManagerCalculatedLocation(calculatedLocation: CalculatedLocation) { locations += calculatedLocation }
        override fun onPositionManagerDetectedPositionLevelChange(detectedLevel: Level) { levels += detectedLevel.index }
        override fun onPositionManagerPositionIsFading() { ageing += "fading" to SystemClock.uptimeMillis() }
        override fun onPositionManagerPositionIsLost() { ageing += "lost" to SystemClock.uptimeMillis() }
        override fun onPositionManagerPositioningServiceStateChangedTo(newState: PositioningTypes.PositioningServiceState) {}
    }

    @Test
    fun pathBetweenTwoPoisTakesTheLift() {
        open(); pointr.start()
        val entrance = poi("p-entrance"); val library = poi("p-lib")
        val path = pointr.getPathManager()!!.calculatePath(entrance, listOf(library))!!
        assertEquals(70.8, path.walkingDistance, 1.0)
        assertSame(library, path.destination)
        assertTrue(path.nodes.any { it.isPortal() && it.getPortalGroupId() == "lift-A" })
        assertEquals(listOf(PathDirectionType.UpwardPortal, PathDirectionType.Destination), path.directions.map { it.directionType }.filter { it != PathDirectionType.TurnLeft && it != PathDirectionType.TurnRight })
        assertTrue(path.travelTime > path.walkingDistance / 1.2)
        assertEquals(path.walkingDistance / 0.3048, path.walkingDistanceInFeet, 1e-6)
    }

    @Test
    fun unreachableLevelGivesNoPathAndNoGraphAStraightOne() {
        open(example().replace("[\"n-lift0\",\"n-lift1\"],", "")); pointr.start()
        assertNull(pointr.getPathManager()!!.calculatePath(poi("p-entrance"), listOf(poi("p-lib"))))
        clearInstance()
        open(example().replace(Regex("\"nodes\":\\[.*?],\n\"edges\"", RegexOption.DOT_MATCHES_ALL), "\"edges\"")); pointr.start()
        val straight = pointr.getPathManager()!!.calculatePath(poi("p-entrance"), listOf(poi("p-cafe")))!!
        assertEquals(pointr.getPathManager()!!.getApproximateDistance(poi("p-entrance"), poi("p-cafe")), straight.walkingDistance, 1e-9)
        assertEquals(2, straight.nodes.size)
    }

    @Test
    fun positionFromBeacons() {
        open(); pointr.start()
        pointr.getPositionManager()!!.addListener(positions)
        hear(2, -50)
        assertTrue("refused licence: no positioning", locations.isEmpty())
        startRunning()
        hear(2, -50)
        assertEquals(51.5005, locations.last().lat, 1e-9)
        assertEquals(CalculatedLocation.LocationType.INDOOR, locations.last().type)
        hear(1, -70)
        assertTrue(locations.last().lat < 51.5005 && locations.last().lat > 51.50005 + 0.0003)
        hear(3, -40)
        assertEquals(1, locations.last().level!!.index)
        assertEquals(listOf(0, 1), levels)
        assertEquals(locations.last(), pointr.getPositionManager()!!.getCurrentCalculatedLocation())
        hear(9, -30)
        assertEquals("an unmapped beacon is ignored", 3, locations.size)
    }

    @Test
    fun positionFadesThenIsLostWhenTheBeaconsGoSilent() {
        open(); startRunning()
        pointr.getPositionManager()!!.addListener(positions)
        hear(2, -50); val heard = SystemClock.uptimeMillis()
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS)
        // the example's positionManager thresholds: fading after 10 s, lost after 30 s without beacon or GPS data
        assertEquals(listOf("fading" to heard + 10_000, "lost" to heard + 30_000), ageing)
    }

    @Test
    fun licenceCheckIsSentThroughTheTransportAndItsAnswerComesBack() {
        val asked = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { x ->
                asked += x.requestMethod + " " + x.requestURI + " " + x.requestBody.readBytes().decodeToString()
                val answer = "{\"licence\":\"valid\"}".toByteArray()
                x.sendResponseHeaders(200, answer.size.toLong()); x.responseBody.use { it.write(answer) }
            }
            start()
        }
        val out = System.out; val log = StringBuffer()
        System.setOut(PrintStream(object : OutputStream() { override fun write(b: Int) { out.write(b); log.append(b.toChar()) } }, true))
        try {
            open(baseUrl = "http://127.0.0.1:${server.address.port}"); pointr.start()
            assertEquals(Pointr.State.FAILED_VALIDATION, pointr.getState())
            val request = asked.poll(10, TimeUnit.SECONDS)!!
            assertTrue(request, request.startsWith("POST /licence/validate ") && request.contains("licence-key"))
            repeat(100) { if (!log.contains("answered 200: {\"licence\":\"valid\"}")) Thread.sleep(50) }
            assertTrue(log.toString(), log.contains("answered 200: {\"licence\":\"valid\"}"))
            assertEquals(Pointr.State.FAILED_VALIDATION, pointr.getState())
        } finally { System.setOut(out); server.stop(0) }
    }

    @Test
    fun gpsFixOnlyWithoutFreshBeaconsAndHeadingFromSensors() {
        open(); startRunning()
        val supplier = pointr.getPointrDebug()!!.locationDataSupplierImpl
        fun gps(lat: Double) = supplier.onGpsLocationReceived(android.location.Location("gps").apply {
            latitude = lat; longitude = -0.12; accuracy = 8f; time = System.currentTimeMillis() })
        gps(51.51)
        val outdoor = pointr.getPositionManager()!!.getCurrentCalculatedLocation()!!
        assertEquals(CalculatedLocation.LocationType.OUTDOOR, outdoor.type)
        assertNull(outdoor.level)
        pointr.getPointrDebug()!!.sensorDataSupplierImpl.feedSensorData(FloatArray(3), FloatArray(3), FloatArray(3), floatArrayOf(0f, 0f, 0.7071068f, 0.7071068f))
        hear(1, -60)
        gps(51.52)
        val indoor = pointr.getPositionManager()!!.getCurrentCalculatedLocation()!!
        assertEquals(CalculatedLocation.LocationType.INDOOR, indoor.type)
        assertEquals(-90.0, Math.toDegrees(indoor.heading), 0.01)
        assertEquals(CalculatedLocation.HeadingAccuracyClass.HIGH, indoor.headingAccuracyClass)
    }

    @Test
    fun geofenceEnterAndExit() {
        open(); startRunning()
        val events = mutableListOf<String>()
        pointr.getGeofenceManager()!!.addListener(object : GeofenceManager.Listener {
            override fun onGeofenceManagerGeofenceEvent(geofenceEvent: GeofenceEvent) {
                events += (if (geofenceEvent.type == GeofenceEventType.Enter) "enter " else "exit ") + geofenceEvent.geofence.name
            }
        })
        standAt(51.5005, -0.1199, 0)
        assertEquals(setOf("enter Campus", "enter Cafe area"), events.toSet())
        assertEquals(2, pointr.getGeofenceManager()!!.getInsideGeofences().size)
        standAt(51.5005, -0.1199, 1)
        assertEquals("exit Cafe area", events.last())
        standAt(51.5100, -0.1199, 1)
        assertEquals(listOf("exit Campus"), events.drop(3))
        assertEquals(listOf("Cafe area"), pointr.getGeofenceManager()!!.getLevelGeofences(site()).map { it.name })
    }

    @Test
    fun googleGeofenceEventsOfGlobalGeofences() {
        org.robolectric.Shadows.shadowOf(context as android.app.Application).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        open(); startRunning()
        val supplier = pointr.getPointrDebug()!!.locationDataSupplierImpl
        supplier.onGeofenceEvent(listOf("g-campus"), 1)
        assertEquals(listOf("Campus"), pointr.getGeofenceManager()!!.getInsideGeofences().map { it.name })
        supplier.onGeofenceEvent(listOf("g-campus"), 2)
        assertTrue(pointr.getGeofenceManager()!!.getInsideGeofences().isEmpty())
    }

    @Test
    fun sessionReachesItsDestinationAsThePositionMoves() {
        open(); startRunning()
        val pathManager = pointr.getPathManager()!!
        assertNull("no position yet", pathManager.startPathSession(listOf(poi("p-cafe"))))
        standAt(51.50005, -0.11950, 0)
        val cafe = poi("p-cafe")
        val session = pathManager.startPathSession(listOf(poi("p-rest"), cafe))!!
        assertSame(cafe, session.destination)
        assertEquals(PathSessionState.Active, session.state)
        val states = mutableListOf<PathSessionState>(); val distances = mutableListOf<Double>()
        session.addListener(object : PathSessionListener {
            override fun onPathSessionUpdatedState(pathSession: PathSession, sessionState: PathSessionState) { states += sessionState }
            override fun onPathSessionCalculatedPath(pathSession: PathSession, calculatedPath: Path) { distances += calculatedPath.walkingDistance }
            override fun onPathSessionCalculatedLiveDirection(pathSession: PathSession, liveDirection: LiveDirection) {}
        })
        standAt(51.50030, -0.11950, 0)
        standAt(51.50050, -0.11950, 0)
        assertTrue(distances[0] > distances[1])
        standAt(51.50049, -0.11990, 0)
        assertEquals(listOf(PathSessionState.Arrived), states)
        assertEquals(PathSessionState.Arrived, session.state)
        val other = pathManager.startPathSession(listOf(poi("p-lib")))!!
        other.abort()
        assertEquals(PathSessionState.Aborted, other.state)
    }

    @Test
    fun aSimulatedBeaconIsFedForItsWholeDuration() {
        open(); startRunning()
        pointr.getPositionManager()!!.addListener(positions)
        val debug = pointr.getPointrDebug()!!
        val start = System.nanoTime()
        // the simulation's loops run on their own thread, timed by the wall clock and by the looper clock
        fun runUntil(millis: Long) { while (System.nanoTime() - start < millis * 1_000_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(100) } }
        debug.startBeaconSimulation(pointr.getSiteManager()!!.getMappedBeacons(1, 10, 0)!!.first(), 7)
        runUntil(6000)
        val fedBySixSeconds = locations.size
        runUntil(6500)
        assertTrue("the beacon is fed past the five seconds of sensor data", locations.size > fedBySixSeconds)
        debug.stop()
    }
}
