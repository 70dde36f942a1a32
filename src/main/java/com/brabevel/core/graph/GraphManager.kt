/*
 * Graph contract: listeners register through Advertiser, and callers ask whether a site has
 * content.
 */
package com.brabevel.core.graph

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Site

interface GraphManager : Advertiser<GraphManager.Listener> {

    fun hasContentForSite(site: Site): Boolean

    interface Listener : PTRListener
}
