/*
 * Builds three lookup arrays, one per map enum, that turn an enum constant's ordinal into a small
 * case number for switch statements. Each array is sized from the enum's values() and filled once
 * in the static initializer. Slots for constants not listed here stay 0.
 */
package com.brabevel;

import com.brabevel.core.map.models.CameraRequestType;
import com.brabevel.core.map.models.MapTrackingMode;
import com.brabevel.core.map.views.PTRMapAnimationType;

/**
 * Ordinal lookup tables used by switches over the map enums.
 */
public abstract class MapSwitchMaps {
    /**
     * Indexed by PTRMapAnimationType ordinal: none maps to 1, standard to 2, flyOver to 3, and any
     * other constant to 0.
     */
    public static final int[] $SwitchMap$com$brabevel$core$map$views$PTRMapAnimationType;
    public static final int[] $SwitchMap$com$brabevel$core$map$models$CameraRequestType;
    public static final int[] $SwitchMap$com$brabevel$core$map$models$MapTrackingMode;

    static {
        int[] animationTypes = new int[PTRMapAnimationType.values().length];
        try {
            // Each entry sits in its own try block, so a NoSuchFieldError for one constant still
            // leaves the rest of the array filled. That slot then keeps 0.
            animationTypes[PTRMapAnimationType.none.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            animationTypes[PTRMapAnimationType.standard.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            animationTypes[PTRMapAnimationType.flyOver.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$brabevel$core$map$views$PTRMapAnimationType = animationTypes;
        // For example, whatever ordinal Move has, that slot of this array holds 3, and a switch
        // reading it picks its third case.
        int[] cameraRequestTypes = new int[CameraRequestType.values().length];
        try {
            cameraRequestTypes[CameraRequestType.Ease.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cameraRequestTypes[CameraRequestType.Tracking.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cameraRequestTypes[CameraRequestType.Move.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            cameraRequestTypes[CameraRequestType.Animate.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            cameraRequestTypes[CameraRequestType.FlyOver.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$brabevel$core$map$models$CameraRequestType = cameraRequestTypes;
        int[] trackingModes = new int[MapTrackingMode.values().length];
        try {
            trackingModes[MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            trackingModes[MapTrackingMode.OUTDOOR_PATH_TRACKING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            trackingModes[MapTrackingMode.PATH_TRACKING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$brabevel$core$map$models$MapTrackingMode = trackingModes;
    }
}
