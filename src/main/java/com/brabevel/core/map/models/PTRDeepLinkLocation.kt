/*
 * Root of the deep link locations; each subclass supplies its own type.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

abstract class PTRDeepLinkLocation {
    abstract var type: PTRDeepLinkLocationType
}
