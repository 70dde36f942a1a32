/*
 * Forwards the four sensor arrays unchanged to a native function bound to nativeRef. The
 * companion's init loads the native library when the class is initialized, before any external
 * call can run.
 */
package com.brabevel.core.sensor

import android.content.Context
import com.brabevel.core.util.CppSharedPtr

/**
 * Passes motion sensor readings to the native sensor data supplier.
 */
class SensorDataSupplierImpl(private val nativeRef: CppSharedPtr, private val context: Context) {

    fun feedSensorData(accelerometer: FloatArray, gravity: FloatArray, gyroscope: FloatArray, rotationVector: FloatArray) {
        feedSensorData0(nativeRef, accelerometer, gravity, gyroscope, rotationVector)
    }

    private external fun feedSensorData0(
        nativeRef: CppSharedPtr,
        accelerometer: FloatArray,
        gravity: FloatArray,
        gyroscope: FloatArray,
        rotationVector: FloatArray
    )

    private companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
