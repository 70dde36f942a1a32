package com.brabevel.core.management;

import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.management.interfaces.PointrManager;

/**
 * The AppStateManager manages the state of the application as well as related broadcasts
 * such as the battery state.
 *
 */
@SuppressWarnings("unused")
public interface AppStateManager extends PointrManager, Advertiser<AppStateManager.Listener> {

    /**
     * The listener interface for receiving app state change events. The class that is interested in processing an
     * app state change update event implements this interface, and the object created with that class is registered
     * with a component using the component's addListener( AppStateManager.Listener ) method. When an event occurs,
     * that object's appropriate method is invoked.
     */
    interface Listener extends PTRListener {

        /**
         * Callback method. Invoked when the application state provided by the
         * {@link AppStateManager} or the events from the battery change.
         *
         * @param prevState The application state before the event
         * @param currState The application state after or resulting from the event.
         * @see AppStateManager#getAppState()
         */
        void onAppStateManagerChangeState(
                int prevState,
                int currState);

    }


    /**
     * @return The current application state
     */
    int getAppState();
}
