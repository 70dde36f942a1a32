/*
 * Wraps a read-only map that pairs each environment value with a license key string.
 */
package com.brabevel.core.management.models

class LicenseKeyMap(
    val licenseKeyMap: Map<PointrEnvironment, String>
)
