package com.brabevel.core.management

/**
 * Marker supertype of the SDK's listener interfaces.
 */
interface PTRListener
