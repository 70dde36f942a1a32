package com.brabevel.core.management.models

/**
 * This is the core class that is used to store all the parameters that are needed to initialize
 */
class PointrParams(
    val caBundlePath: String,
    val environment: PointrEnvironment,
    val internalFilesPath: String,
    val versionName: String,
    val deviceModel: String,
    val oS: String,
    val osVersion: String,
    val manufacturer: String,
    val deviceId: String,
    val country: String,
    val environmentLicenseKeyMap: Map<PointrEnvironment, String>,
    val baseUrl: String,
    val clientIntIdentifier: String,
    val preferredLanguage: String,
    val deepLinkToken: String,
    val appId: String
)
