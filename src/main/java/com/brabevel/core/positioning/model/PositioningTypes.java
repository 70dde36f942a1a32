/*
 * Groups the positioning service states with two sentinel values that the native library supplies
 * when the class loads.
 */
package com.brabevel.core.positioning.model;

public class PositioningTypes {

    public enum PositioningServiceState {
        PositioningServiceUnknown,
        PositioningServiceNotAuthorised,
        PositioningServiceNoBluetooth,
        PositioningServiceUnsupportedHardware,
        PositioningServiceNotStarted,
        PositioningServiceError,
        PositioningServiceOK
    }

    static {
        // Static initializers run in source order, so the library is loaded here before the native
        // getters below are called.
        System.loadLibrary("multiplatform");
    }

    /**
     * Each sentinel is read from native code once, when the class initializes.
     */
    public static final double INVALID_FLOAT = getInvalidFloat();
    public static final int INVALID_INTEGER = getInvalidInteger();

    private static native double getInvalidFloat();
    private static native int getInvalidInteger();


}
