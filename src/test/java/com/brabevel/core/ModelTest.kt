/*
 * Checks the core's model types: deep-link parsing, location sharing, geometry maths, and
 * locations and GeoJSON features. The geometry and deep-link checks need no running core. Location
 * sharing and features first call open() and start() from CoreTest, so that the managers and the
 * site content they read exist.
 */
package com.brabevel.core

import android.os.Parcel
import com.brabevel.core.geojson.Feature
import com.brabevel.core.geometry.GeoCircle
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.geometry.GeoPolygon
import com.brabevel.core.geometry.Geometry
import com.brabevel.core.geometry.GeometryType
import com.brabevel.core.locationsharing.models.LocationSharingDirection
import com.brabevel.core.locationsharing.models.LocationSharingNotificationType
import com.brabevel.core.locationsharing.models.LocationSharingSubscriberData
import com.brabevel.core.management.models.PTRDeeplinkParams
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.positioning.model.PositioningTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelTest : CoreTest() {

    @Test
    fun deepLinkParameters() {
        // The query has no latitude or longitude, so those fields must keep their invalid marker.
        // The path segment after the host becomes the URL action.
        val p = PTRDeeplinkParams.parseDeepLinkParams("https://example.org/maps?token=t-1&sid=1&bid=10&lvl=1&poi=p-lib")
        assertEquals("t-1", p.token)
        assertEquals(10, p.buildingInternalIdentifier)
        assertEquals("p-lib", p.poiInternalIdentifier)
        assertEquals("maps", p.urlAction)
        assertEquals(PositioningTypes.INVALID_FLOAT, p.latitude, 0.0)
    }

    @Test
    fun locationSharingNeedsAnExternalUserId() {
        open(); pointr.start()
        val sharing = pointr.getLocationSharingManager()!!
        val results = mutableListOf<Boolean>()
        // Both calls go through one lambda, so they pass the same arguments and differ only in
        // whether an external user id was set.
        val share = { sharing.startSharingSession("peer-1", 60, { _, ok -> results += ok }, LocationSharingNotificationType.values()[0], LocationSharingDirection.values()[0], listOf("friend-1")) }
        share()
        sharing.setExternalUserId("me")
        share()
        // The results are read right after the calls, so the completion callback must run before
        // startSharingSession returns. The call made without an id reports false.
        assertEquals(listOf(false, true), results)
        var subscribers: List<LocationSharingSubscriberData>? = null
        sharing.getSubscribers { subscribers = it }
        assertEquals(listOf("friend-1"), subscribers!!.single().subscribers.map { it.externalIdentifier })
    }

    @Test
    fun geometry() {
        val square = GeoPolygon(listOf(GeoPoint(0.0, 0.0), GeoPoint(0.0, 0.001), GeoPoint(0.001, 0.001), GeoPoint(0.001, 0.0)))
        assertEquals(GeometryType.POLYGON, square.type)
        assertTrue(square.isInside(GeoPoint(0.0005, 0.0005)))
        assertFalse(square.isInside(GeoPoint(0.002, 0.0005)))
        // Each side spans 0.001 degrees, about 111.2 m at the equator. The enclosing circle's
        // radius is half the diagonal: 111.2 × √2 / 2 ≈ 78.6 m.
        assertEquals(78.6, square.enclosingCircle.radius, 0.5)
        assertEquals(111.2, GeoPoint(0.0, 0.0).distanceTo(GeoPoint(0.001, 0.0)), 0.1)
        // A GeoJSON Point with a radius property is read as a 50 m circle. At the equator, 0.0003
        // degrees is about 33 m, which is inside, and 0.0005 degrees is about 56 m, which is
        // outside.
        val circle = Geometry.fromJson("""{"type":"Point","coordinates":[0.0,0.0],"radius":50}""") as GeoCircle
        assertTrue(circle.isInside(GeoPoint(0.0003, 0.0)))
        assertFalse(circle.isInside(GeoPoint(0.0005, 0.0)))
    }

    @Test
    fun featuresAndLocations() {
        open(); pointr.start()
        val at = Location(GeoPoint(51.5003, -0.1195), level(1))
        assertEquals(10, at.building!!.internalIdentifier)
        assertTrue(at.isValid())
        // Writing leaves the position at the end of the data, so it is reset to 0 before reading
        // back. The round trip must give an equal Location.
        val parcel = Parcel.obtain().apply { at.writeToParcel(this, 0); setDataPosition(0) }
        assertEquals(at, Location.CREATOR.createFromParcel(parcel))
        // GeoJSON lists longitude before latitude, which is the reverse of the GeoPoint
        // constructor. The level comes from lvl, and unknown properties such as colour stay
        // readable as attributes.
        val feature = Feature("""{"type":"Feature","geometry":{"type":"Point","coordinates":[-0.1195,51.5003]},"properties":{"typeCode":"kiosk","eid":"K-1","bid":10,"lvl":0,"colour":"red"}}""")
        assertEquals("kiosk", feature.typeCode)
        assertEquals(0, feature.location.level!!.index)
        assertEquals("red", feature.getAttribute("colour"))
        assertTrue(pointr.getFeatureTypeCoordinator()!!.isOfClass("cafe", com.brabevel.FeatureClassType.Poi))
        assertFalse(pointr.getFeatureTypeCoordinator()!!.isOfClass("kiosk", com.brabevel.FeatureClassType.Poi))
        assertTrue(pointr.getGraphManager()!!.hasContentForSite(site()))
    }
}
