/*
 * Deprecated holder of an identifier, color, optional text and icon. Equality and hash code use
 * only the identifier, so two instances with the same identifier but different colors, text or
 * icons compare equal.
 */
package com.brabevel.core.map.models

import android.graphics.Color
import android.graphics.drawable.Drawable
import java.util.UUID

@Deprecated("replaced with PTRMapLayer")
class PTRMapViewAnnotationLayer(
        val identifier: String = UUID.randomUUID().toString(),
        val color: Int = Color.BLACK,
        val text: String? = null,
        var icon: Drawable? = null) {

    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (this.javaClass != other?.javaClass) {
            return false
        }

        return this.identifier == (other as PTRMapViewAnnotationLayer).identifier
    }

    override fun hashCode(): Int {
        return this.identifier.hashCode()
    }
}
