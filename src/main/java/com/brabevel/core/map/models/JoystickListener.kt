package com.brabevel.core.map.models

import com.brabevel.core.management.models.Level

/**
 * Interface to communicate with the PTRMapSurface on what value to use for map level change and 2D/3D map rotation.
 * */
interface JoystickListener {

    /**
     * Callback to inform the client to pass on the desired rotation value.
     * @return The desired rotation value, or null.
     * */
    fun onJoystickRequestedDisplayedRotation(): Double?

    /**
     * Callback to inform the client to pass on the desired level.
     * @return The desired level for the map to be at after moving the pitch joystick, or null.
     * */
    fun onJoystickRequestedDisplayedLevel(): Level?
}
