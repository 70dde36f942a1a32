package com.brabevel.core.management;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabevel.core.configuration.Configuration;
import com.brabevel.core.configuration.MutableConfiguration;
import com.brabevel.core.management.interfaces.Advertiser;

/**
 * The ConfigurationManager provides configuration handling capabilities, such as retrieving
 * the configuration specific to a {@link com.brabevel.core.management.models.Site} or updating some SDK
 * settings without having to restart.
 */
@SuppressWarnings("unused")
public interface ConfigurationManager extends Advertiser<ConfigurationManager.Listener> {

    /**
     * The listener interface for receiving SDK configuration events.
     * The class that is interested in processing a configuration event implements
     * this interface, and the object created with that class is registered with a
     * component using the component's addListener( ConfigurationManager.Listener )
     * method. When an event occurs, that object's appropriate method is invoked.
     */
    interface Listener extends PTRListener {

        /**
         * Callback method. Invoked if the SDK configuration for
         * the selected site is updated by a corresponding
         * {@link ConfigurationManager#updateRuntimeConfiguration(MutableConfiguration)} call.
         */
        void onConfigurationUpdate();
    }

    /**
     * Obtain a {@link Configuration} for a {@link com.brabevel.core.management.models.Site} by ID.
     *
     * @param siteId The internal site ID to retrieve the configuration for.
     * @return A copy of the site configuration.
     */
    @Nullable Configuration getConfiguration(int siteId);

    /**
     * @return A copy of the configuration for the currently selected site.
     */
    @NonNull Configuration getGlobalConfiguration();

    /**
     * Update the current configuration for multiple configuration fields.
     *
     * @param newConfiguration The set of new values for configuration properties.
     */
    void updateRuntimeConfiguration(@NonNull MutableConfiguration newConfiguration);
}
