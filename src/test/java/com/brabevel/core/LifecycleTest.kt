/*
 * Checks the life cycle of the instance and the services around it: a start refused by the licence
 * check, and waiting for content types per site. It also covers where the archive is stored, site
 * loading before and after the running state, configuration from the content with runtime
 * overrides, a key-value store that outlives the instance, and the preferred language reaching the
 * user session. Tests call startRunning() when they need the state the core reaches after
 * validation.
 */
package com.brabevel.core

import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.UserManager
import com.brabevel.core.management.models.DataType
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.management.models.Site
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LifecycleTest : CoreTest() {

    @Test
    fun startIsRefusedByLicenceValidation() {
        open()
        assertEquals(Pointr.State.OFF, pointr.getState())
        // The POI manager is null before start(), which is why tests fetch managers only after
        // starting.
        assertNull(pointr.getPoiManager())
        pointr.start()
        assertEquals(Pointr.State.FAILED_VALIDATION, pointr.getState())
        // The refused state is also written to the key-value store, where it reads back as -1.
        assertEquals(-1L, pointr.keyValueStore.getLong("POINTR_STATE"))
        // With validation failed, waitUntil gives false within the 0.1 timeout rather than waiting
        // on content.
        assertFalse(pointr.waitUntil(setOf(1), setOf(DataType.Poi), 0.1))
        // stop() returns to OFF from the failed state too.
        pointr.stop()
        assertEquals(Pointr.State.OFF, pointr.getState())
    }

    @Test
    fun waitUntilAnswersFromTheLoadedContent() {
        open(); startRunning()
        // All four types are present for site 1 in the example, so this is true; obstacles are
        // absent and there is no site 7, so those two calls are false.
        assertTrue(pointr.waitUntil(setOf(1), setOf(DataType.Poi, DataType.Beacons, DataType.Graph, DataType.Geofence), 1.0))
        assertFalse(pointr.waitUntil(setOf(1), setOf(DataType.Obstacles), 1.0))
        assertFalse(pointr.waitUntil(setOf(7), setOf(DataType.Poi), 1.0))
    }

    @Test
    fun archiveNameFollowsTheEnvironment() {
        // Content with one site, id 5, opened under PROD.
        open("""{"sites":[{"id":5,"eid":"prod","title":"Production Site"}]}""", PointrEnvironment.PROD)
        // The archive is written to the app's files directory by open() itself, before start().
        assertTrue(File(context.filesDir, "PointrContent.zip").isFile)
        pointr.start()
        // After start the site list comes from this archive alone, not from the example.
        assertEquals(listOf("Production Site"), pointr.getSiteManager()!!.getSites().map { it.title })
    }

    @Test
    fun dataLoadsOnlyWhileRunning() {
        open(); pointr.start()
        val events = mutableListOf<String>()
        pointr.getDataManager()!!.addListener(object : DataManager.Listener {
            override fun onDataManagerCompleteAllForSite(site: Site, isSuccessful: Boolean, isOnlineData: Boolean, errors: List<ErrorMessage>?) { events += "complete:$isSuccessful" }
            override fun onDataManagerReadyForSite(site: Site) { events += "ready:${site.internalIdentifier}" }
        })
        // Before the running state the load is refused at once: the listener hears a failed
        // completion and no ready event, and the site is not ready.
        pointr.getDataManager()!!.loadDataForSite(site())
        assertEquals(listOf("complete:false"), events)
        assertFalse(pointr.getDataManager()!!.isSiteContentReady(site()))
        startRunning()
        pointr.getDataManager()!!.loadDataForSite(site())
        // Once running, the same call appends a successful completion followed by ready for site
        // 1, and the earlier event stays first.
        assertEquals(listOf("complete:false", "complete:true", "ready:1"), events)
        assertTrue(pointr.getDataManager()!!.isSiteContentReady(site()))
    }

    @Test
    fun configurationReadsContentAndTakesRuntimeUpdates() {
        open(); pointr.start()
        val manager = pointr.getConfigurationManager()!!
        val global = manager.getGlobalConfiguration()
        // Values come from the example content: 1100 for the geofence foreground scan period and a
        // single beacon UUID.
        assertEquals(1100, global.getGeofenceManagerConfiguration().getScanPeriodForeground())
        assertEquals(listOf("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), global.getSdkConfiguration().getUuidList())
        // The configuration for 1 sets the maximum zoom to 21 while the global value stays 22, so
        // the two lookups can differ.
        assertEquals(21f, manager.getConfiguration(1)!!.getUserInterfaceConfiguration().getMaximumZoomLevel(), 0f)
        assertEquals(22f, global.getUserInterfaceConfiguration().getMaximumZoomLevel(), 0f)
        var updates = 0
        manager.addListener(object : ConfigurationManager.Listener { override fun onConfigurationUpdate() { updates++ } })
        // The update sets only the foreground scan period. It fires the listener once and replaces
        // just that value, while the background between-scan period keeps 60000.
        manager.updateRuntimeConfiguration(MutableConfiguration().apply { getGeofenceManagerConfiguration().setScanPeriodForeground(2000) })
        assertEquals(1, updates)
        assertEquals(2000, manager.getGlobalConfiguration().getGeofenceManagerConfiguration().getScanPeriodForeground())
        assertEquals(60000, manager.getGlobalConfiguration().getGeofenceManagerConfiguration().getBetweenScanPeriodBackground())
    }

    @Test
    fun keyValueStorePersistsInTheAppFiles() {
        open()
        pointr.keyValueStore.putString("greeting", "hello")
        pointr.keyValueStore.putDouble("ratio", 0.25)
        pointr.keyValueStore.putString("gone", "x")
        pointr.keyValueStore.deleteValue("gone")
        // The instance is dropped between writing and reading, so the values below can only come
        // from what the store kept in the app files.
        clearInstance()
        val again = open()
        assertEquals("hello", again.keyValueStore.getString("greeting"))
        assertEquals(0.25, again.keyValueStore.getDouble("ratio"), 0.0)
        assertNull(again.keyValueStore.getString("gone"))
        // A key never set reads as false for a boolean, and a deleted key reads as null for a
        // string.
        assertFalse(again.keyValueStore.getBoolean("never-set"))
    }

    @Test
    fun userLanguageGoesToTheSession() {
        open(); pointr.start()
        val users = pointr.getUserManager()!!
        val heard = mutableListOf<String>()
        users.addListener(object : UserManager.Listener {
            override fun onUserManagerUserSessionUpdated(userSession: com.brabevel.core.management.UserSession) { heard += "session:" + userSession.preferredLanguage }
            override fun onUserManagerPreferredLanguageUpdated(preferredLanguage: String) { heard += preferredLanguage }
        })
        // The language listener hears "fr_FR" first and the session update comes second, both
        // holding the locale's language and country joined by an underscore.
        users.setPreferredLocale(null, Locale.FRANCE, false)
        assertEquals(listOf("fr_FR", "session:fr_FR"), heard)
        assertEquals("fr_FR", users.getCurrentUserSession().preferredLanguage)
        // The session carries a device identifier even though the test never sets one.
        assertNotNull(users.getCurrentUserSession().deviceIdentifier)
    }
}
