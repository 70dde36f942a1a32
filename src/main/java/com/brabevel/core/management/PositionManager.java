package com.brabevel.core.management;

import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.DisplayBeacon;
import com.brabevel.core.positioning.model.Location;
import com.brabevel.core.positioning.model.PositioningTypes;

import java.util.List;

/**
 * Manages all main position related operations of the SDK within a view layer.
 */
@SuppressWarnings("UnusedDeclaration")
public interface PositionManager extends Advertiser<PositionManager.Listener> {

    /**
     * Listener for observing the location updates and position related states.
     */
    interface Listener extends PTRListener {

        /**
         * Called when a new location is calculated. The location may be null.
         */
        void onPositionManagerCalculatedLocation(CalculatedLocation calculatedLocation);

        /**
         * Called when the detected level of the position changes.
         */
        void onPositionManagerDetectedPositionLevelChange(Level detectedLevel);

        /**
         * Called when the location is not very confident but the position is around its last calculated location.
         */
        void onPositionManagerPositionIsFading();

        /**
         * Called when the location is lost.
         */
        void onPositionManagerPositionIsLost();

        /**
         * Called when the state is switched from one to another.
         */
        void onPositionManagerPositioningServiceStateChangedTo(PositioningTypes.PositioningServiceState newState);
    }

    /**
     * Listener for observing certain events from the positioning service.
     */
    interface DebugListener {
        /**
         * Called after a new raw location is calculated.
         */
        void onRawLocationCalculated(Location rawLocation);

        /**
         * Called after a new beacon group used for the location calculation is chosen.
         */
        void onChosenBeacons(List<DisplayBeacon> beacons);
    }

    /**
     * Returns the current location, or null if there is none.
     */
    CalculatedLocation getCurrentCalculatedLocation();

    /**
     * Returns the last valid calculated location.
     */
    CalculatedLocation getLastValidCalculatedLocation();

    /**
     * Returns the state of the Position service.
     * NOTE: a {@link Listener} should be added to receive state changes through
     * {@link Listener#onPositionManagerPositioningServiceStateChangedTo}.
     */
    PositioningTypes.PositioningServiceState getState();
}
