/*
 * Exposes a camera transform's matrix entries, position and orientation angles through public
 * getters that each forward to a private native method in the multiplatform library.
 */
package com.brabevel.core.augmentedreality.model;

/**
 * Wrapper for the native ARCameraTransform.
 */
public class ARCameraTransform {

    static {
        // Runs once at class initialization, before any native call; if the library cannot load,
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("multiplatform");
    }

    public ARCameraTransform() {

    }

    /**
     * None of the sixteen arguments is stored, so getters report only what the native side
     * returns.
     */
    public ARCameraTransform(double m00, double m01, double m02, double m03, double m10, double m11, double m12, double m13, double m20, double m21, double m22, double m23, double m30, double m31, double m32, double m33) {
        // The matrix values are currently ignored.
    }

    /**
     * Column comes first, then row, passed unchanged to the native get.
     */
    public double getItem(int col, int row) {
        return get(col, row);
    }

    public double getXPosition0() {
        return getXPosition();
    }

    public double getYPosition0() {
        return getYPosition();
    }

    public double getZPosition0() {
        return getZPosition();
    }

    public double getPitch0() {
        return getPitch();
    }

    public double getYaw0() {
        return getYaw();
    }

    public double getPitchCompensatedYaw0() {
        return getPitchCompensatedYaw();
    }

    public double getRoll0() {
        return getRoll();
    }

    private native double get(int col, int row);
    private native double getXPosition();
    private native double getYPosition();
    private native double getZPosition();
    private native double getPitch();
    private native double getYaw();
    private native double getPitchCompensatedYaw();
    private native double getRoll();

}
