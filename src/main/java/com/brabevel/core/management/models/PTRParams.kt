/*
 * Collects SDK start-up settings: credentials, environment, log level, base URL, a token and
 * optional input streams. A legacy path derives the token from a deep link URL.
 */
package com.brabevel.core.management.models

import com.brabevel.core.nativecore.wrappers.Plog
import java.io.InputStream

class PTRParams {

    var licenseKey: String = ""
    /**
     * Defaults to DEV with VERBOSE logging until overwritten.
     */
    var environment = PointrEnvironment.DEV
    var logLevel: Plog.LogLevel = Plog.LogLevel.VERBOSE
    var baseUrl: String = ""
    var clientIdentifier: String = ""
    var token: String = ""
    @Deprecated("This will be removed in the next version. Use #token of this class")
    var deepLinkUrl: String = ""
        set(value) {
            field = value
            // Each assignment runs the native deep link parser and replaces token, overwriting any
            // token set earlier.
            token = PTRDeeplinkParams.parseDeepLinkParams(value).token
        }
    var contentInputStream: InputStream? = null
    var certificateInputStream: InputStream? = null

    constructor()

    constructor(clientIdentifier: String, licenseKey: String, baseUrl: String) {
        this.baseUrl = baseUrl
        this.clientIdentifier = clientIdentifier
        this.licenseKey = licenseKey
    }

    @Deprecated("This will be removed in the next version. Set the #token of this class instead.")
    constructor(deepLinkUrl: String) {
        this.deepLinkUrl = deepLinkUrl
        this.token = PTRDeeplinkParams.parseDeepLinkParams(deepLinkUrl).token
    }
}
