/*
 * Base for the Robolectric tests. Each test resets the static instance, then wraps a JSON document
 * as the only entry, content.json, of an in-memory zip. That zip goes to with() together with
 * fixed client and licence values. Helpers look up site 1, its first building's levels and its
 * POIs. Other helpers push beacon readings or finished locations straight into the core's
 * suppliers, so no radio or sensor is involved.
 */
package com.brabevel.core

import android.content.Context
import com.brabevel.core.bluetooth.models.RawBeaconDataBuilder
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.PTRParams
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.management.models.Site
import com.brabevel.core.positioning.model.CalculatedLocation
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A host app's way in: content archive, Pointr.with(context, PTRParams), start. The native core is the stand-in of stubs/multiplatform. */
abstract class CoreTest {
    lateinit var context: Context
    lateinit var pointr: Pointr

    @Before
    fun clearInstance() {
        context = RuntimeEnvironment.getApplication()
        // The private static field is set to null by reflection, so every later open() starts
        // without an earlier instance.
        ReflectionHelpers.setStaticField(Pointr::class.java, "instance", null)
    }

    /**
     * The path is relative, so the tests must run with the module root as working directory.
     */
    fun example(): String = File("example/content/content.json").readText()

    /**
     * Each pair is an entry name and its text, written as UTF-8. use closes the zip stream, which
     * finishes the archive before toByteArray reads the buffer.
     */
    fun zip(vararg entries: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { z -> entries.forEach { (name, text) -> z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()); z.closeEntry() } }
    }.toByteArray()

    /** The base URL is on this machine, where nothing listens unless the test opens a port itself: start() sends the licence check there. */
    fun open(json: String = example(), env: PointrEnvironment = PointrEnvironment.DEV, baseUrl: String = "http://127.0.0.1:1"): Pointr {
        val params = PTRParams("client-1", "licence-key", baseUrl).apply {
            environment = env
            contentInputStream = ByteArrayInputStream(zip("content.json" to json))
        }
        pointr = Pointr.with(context, params)!!
        return pointr
    }

    /** start() ends in FAILED_VALIDATION (no licence server); the test itself sets the state the core would set after validation. */
    fun startRunning(): Pointr {
        pointr.start()
        // setState is private and takes a primitive int, so the ClassParameter must name int, not
        // Integer, or the reflective lookup finds no method.
        ReflectionHelpers.callInstanceMethod<Any>(pointr, "setState", ClassParameter.from(Int::class.javaPrimitiveType, 4))
        return pointr
    }

    fun site(): Site = pointr.getSiteManager()!!.getSite(1)!!
    /**
     * Levels are matched by their index field, not by their position in the list.
     */
    fun level(index: Int) = site().buildings[0].levels.first { it.index == index }
    fun poi(id: String) = pointr.getPoiManager()!!.getPoiByIdentifier(site(), id)!!

    /**
     * Every reading uses the same UUID, major 100 and the current time, so only minor and RSSI
     * vary; a minor absent from the content is an unmapped beacon.
     */
    fun hear(minor: Int, rssi: Int) = pointr.getPointrDebug()!!.locationDataSupplierImpl.feedBeacon(
        RawBeaconDataBuilder().setUuid("B9407F30-F5F8-466E-AFF9-25556B57FE6D").setMajor(100).setMinor(minor.toShort())
            .setRssi(rssi).setTimestamp(System.currentTimeMillis()).build())

    /**
     * The position manager is cast to its implementation to inject a finished location. That
     * location is always indoor and active, on the first building of site 1, at the given level
     * index.
     */
    fun standAt(lat: Double, lon: Double, levelIndex: Int) = pointr.getPositionManager()!!.let {
        (it as com.brabevel.core.management.internal.PositionManagerImpl).feedExternalCalculatedLocation(
            CalculatedLocation(lat, lon, site(), site().buildings[0], level(levelIndex),
                CalculatedLocation.LocationType.INDOOR, CalculatedLocation.LocationState.ACTIVE, 1.0))
    }
}
