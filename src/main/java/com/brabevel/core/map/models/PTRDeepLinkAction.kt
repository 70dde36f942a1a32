/*
 * Base class for deep link actions, holding a type that subclasses set and a mutable url.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkActionType

abstract class PTRDeepLinkAction {
    abstract var type: PTRDeepLinkActionType
    var url: String = ""
}
