package com.brabevel.core.management;

import android.app.Activity;

import com.brabevel.core.management.interfaces.Advertiser;

import java.util.Locale;

/**
 * General interface for the UserManager.
 */
@SuppressWarnings("UnusedDeclaration")
public interface UserManager extends Advertiser<UserManager.Listener> {

    /**
     * Event Listener for notifying for the changes.
     */
    interface Listener extends PTRListener {

        /**
         * Called when the {@link UserSession} is updated.
         */
        void onUserManagerUserSessionUpdated(UserSession userSession);

        /**
         * Called when the preferred language is updated.
         */
        void onUserManagerPreferredLanguageUpdated(String preferredLanguage);
    }

    /**
     * Returns user authentication session information for the SDK.
     */
    UserSession getCurrentUserSession();

    //region Locale resource management

    /**
     * @deprecated This method has no effect. Kindly use
     * {@link UserManager#setPreferredLocale(Activity, Locale, boolean)} with a UI Context instead.
     *
     * @see UserManager#setPreferredLocale(Activity, Locale, boolean)
     */
    @Deprecated
    void setPreferredLanguage(String preferredLanguage, boolean shouldUpdateLocalResourcePreference);

    /**
     * @deprecated This method has no effect. Kindly use
     * {@link UserManager#setPreferredLocale(Activity, Locale, boolean)} with a UI Context instead.
     *
     * @param shouldUpdateLocalResources should update android resources?
     */
    @Deprecated
    void setPreferredLocale(Locale preferredLocale, boolean shouldUpdateLocalResources);

    /**
     * Set the preferred {@link Locale} for the application.
     *
     * @param  activity                 UI Context that can be used for updating local resources
     *
     * @param  locale                   Desired locale for application
     *
     * @param shouldUpdateLocalResourcePreference should update resource, ie. button names will not be updated otherwise.
     */
    void setPreferredLocale(Activity activity, Locale locale, boolean shouldUpdateLocalResourcePreference);

    //endregion
}
