/*
 * Reads the example content through the site and POI managers and checks what they return. This
 * covers sites, buildings, levels and bounding boxes, beacons mapped per level, and POI queries by
 * name, type, category and free-text search. It also covers the fields parsed onto a single POI.
 * Each test gets a fresh instance from open() plus a start() call. The licence check fails, yet
 * the managers still answer from the loaded content.
 */
package com.brabevel.core

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PoiDetailButtonAction
import com.brabevel.core.poi.models.Poi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentTest : CoreTest() {

    @Before
    fun startWithExample() { open(); pointr.start() }

    @Test
    fun sitesBuildingsAndLevels() {
        val sites = pointr.getSiteManager()!!
        assertEquals(setOf("Example Campus"), sites.getSites().map { it.title }.toSet())
        assertEquals(site(), sites.getSite("campus"))
        val hall = sites.getBuilding("main-hall")!!
        // The building is found by its string key but carries the numeric internal identifier 10,
        // the same number the beacon lookups below pass beside site 1.
        assertEquals(10, hall.internalIdentifier)
        assertEquals(site(), hall.site)
        assertEquals(listOf("Ground Floor", "First Floor"), hall.levels.map { it.title })
        assertEquals("G", hall.defaultLevel!!.shortTitle)
        assertEquals(hall, level(1).building)
        assertEquals(51.5006, hall.boundingBox.northLatitude, 1e-9)
        assertEquals(-0.12, site().boundingBox.westLongitude, 1e-9)
        // Unknown numeric ids and unknown keys both give null rather than throwing.
        assertNull(sites.getSite(42))
        assertNull(sites.getBuilding("nowhere"))
        // The invalid site shares no internal identifier with a real one, and the invalid
        // building's title is the empty string.
        assertFalse(Site.invalidSite().hasSameInternalIdentifier(site()))
        assertEquals("", Building.invalidBuilding().title)
    }

    @Test
    fun mappedBeaconsByLevel() {
        val sites = pointr.getSiteManager()!!
        // Level 0 of site 1, building 10 holds minors 1 and 2, and level 1 holds exactly one
        // beacon; an unknown site 9 gives null instead of an empty list.
        assertEquals(setOf(1, 2), sites.getMappedBeacons(1, 10, 0)!!.map { it.minor }.toSet())
        assertEquals("1-north", sites.getMappedBeacons(1, 10, 1)!!.single().name)
        assertNull(sites.getMappedBeacons(9, 10, 0))
    }

    @Test
    fun poisByNameTypeCategoryAndSearch() {
        val pois = pointr.getPoiManager()!!
        val toilets = pois.getPoisWithName(site(), "toilets")
        // The lower-case query still matches the two POIs shown elsewhere as "Toilets", and they
        // also come back grouped under a single group of that name.
        assertEquals(2, toilets.poiList.size)
        assertEquals(listOf("Toilets"), toilets.poiGroupList.map { it.name })
        assertEquals(listOf("Corner Cafe"), pois.getPois(site(), listOf("cafe")).poiList.map { it.name })
        assertEquals(6, pois.getPois(site()).poiList.size)
        // Level 1 alone holds three of the site's six POIs.
        assertEquals(setOf("Library", "Toilets", "Roof Restaurant"), pois.getPois(level(1)).poiList.map { it.name }.toSet())
        val food = pois.getCategories().first { it.title == "Food & Drink" }
        // Filtering by category passes the category as the third argument and leaves the type list
        // null.
        assertEquals(setOf("Corner Cafe", "Roof Restaurant"), pois.getPois(site(), null, food).map { it.name }.toSet())
        // Search ignores case and reaches past names, since "COFFEE" finds the cafe; a type list
        // narrows the hits, so "study" with the cafe type gives nothing.
        assertEquals(listOf("Corner Cafe"), pois.searchPois(site(), "COFFEE").poiList.map { it.name })
        assertEquals(listOf("Library"), pois.searchPois(site(), "study", listOf("library")).poiList.map { it.name })
        assertTrue(pois.searchPois(site(), "study", listOf("cafe")).poiList.isEmpty())
        // Types come back in a fixed order, and the assertion compares them as a list.
        assertEquals(listOf("entrance", "cafe", "toilet", "library", "restaurant"), pois.getAllPoiTypes(site()))
        assertEquals("Main Entrance", pois.getPoiByExternalIdentifier(site(), "E-1")!!.name)
        assertNull(pois.getPoiByIdentifier(site(), "p-none"))
        assertTrue(pois.hasContentForSite(site()))
        assertEquals("Roof Restaurant", pois.getFarthestPoi(poi("p-wc-0"))!!.name)
    }

    @Test
    fun poiDetails() {
        val cafe = poi("p-cafe")
        assertEquals("Coffee, tea and cake", cafe.description)
        // rating is nullable, hence the !!; tags is null rather than empty when a POI has none, as
        // p-lib shows below.
        assertEquals(4.5f, cafe.rating!!, 0f)
        assertEquals(listOf("coffee", "vegan"), cafe.tags)
        assertEquals(0, cafe.level?.index)
        assertEquals(51.5005, cafe.latitude, 1e-9)
        // Open hours are keyed by day number: the cafe has slots on days 0, 1 and 5, and day 5's
        // first slot starts at hour 10.
        assertEquals(listOf(0, 1, 5), cafe.openHours.mapOfTimeSlots.keys.sorted())
        assertEquals(10, cafe.openHours.mapOfTimeSlots[5]!![0].startTime.hours)
        assertEquals(listOf(PoiDetailButtonAction.tel, PoiDetailButtonAction.href), cafe.buttons.map { it.action })
        // Passing a POI through fromLocationAware gives an equal POI back.
        assertEquals(cafe, Poi.fromLocationAware(cafe))
        assertNull(poi("p-lib").tags)
        // Categories can be narrowed to one building; the first building of site 1 has both
        // categories.
        assertEquals(setOf("Food & Drink", "Facilities"), pointr.getPoiManager()!!.getCategories(site().buildings[0]).map { it.title }.toSet())
    }
}
