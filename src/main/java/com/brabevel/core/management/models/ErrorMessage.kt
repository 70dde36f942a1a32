/*
 * Holds an optional message; toString gives "null" when message is null.
 */
package com.brabevel.core.management.models

/**
 * An error reported by the native data manager.
 */
class ErrorMessage(val message: String?) {
    override fun toString() = message.toString()
}
