/*
 * Java side of the user manager: session reads and preferred-language writes go to a native object
 * reached through the inherited nativeRef, and listener registration goes through the inherited
 * registry. Each public method first records SDK use through the analytics helper. The two
 * deprecated overloads stop there and only log a warning. The three-argument setPreferredLocale
 * can also reconfigure the activity's resources before it sends the locale string to native code.
 */
package com.brabevel.core.management;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.brabevel.AbstractListenerRegistry;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.CppSharedPtr;

import java.util.Locale;

class UserManagerImpl extends AbstractListenerRegistry<UserManager.Listener> implements UserManager {
    static {
        // Loads the native library when the class is initialised, so every native method below is
        // bound before it is first called; without it those calls fail with UnsatisfiedLinkError.
        System.loadLibrary("multiplatform");
    }

    public UserManagerImpl(CppSharedPtr nativeRef) {
        super(nativeRef);
    }

    @Override
    public final UserSession getCurrentUserSession() {
        AnalyticsManagerKt.notifySDKUse();
        return getCurrentUserSession0(nativeRef);
    }

    /**
     * Has no effect; only logs a warning pointing to
     * {@link UserManagerImpl#setPreferredLocale(Activity, Locale, boolean)}.
     */
    @Override
    public final void setPreferredLanguage(String preferredLanguage, boolean shouldUpdateLocalResourcePreference) {
        AnalyticsManagerKt.notifySDKUse();
        Plog.w("Use setPreferredLocale(Activity activity, Locale locale, boolean " +
            "shouldUpdateLocalResourceLanguageAlso)with a UI context. This will not have an effect!");
    }

    /**
     * Has no effect; only logs a warning pointing to
     * {@link UserManagerImpl#setPreferredLocale(Activity, Locale, boolean)}.
     */
    @Override
    public final void setPreferredLocale(Locale locale, boolean shouldUpdateResources) {
        AnalyticsManagerKt.notifySDKUse();
        Plog.w("Use setPreferredLocale(Activity activity, Locale locale, boolean " +
            "shouldUpdateLocalResourceLanguageAlso)with a UI context. This will not have an effect!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setPreferredLocale(Activity activity, Locale locale, boolean shouldUpdateResources) {
        AnalyticsManagerKt.notifySDKUse();

        // A null locale returns here, before native code is reached, because locale.toString()
        // further down would throw a NullPointerException.
        if (locale == null) {
            Plog.e("You cannot set a null locale. Please provide a valid locale object.");
            return;
        }

        // A null activity only logs a warning and execution continues, so the native preferred
        // language is still set while Android resources keep their old locale.
        if (activity == null) {
            Plog.w("Cannot set preferred locale for resources with a null activity. Static texts will" +
                "not change. Please provide a valid activity to proceed.");
        } else if (shouldUpdateResources) {
            // Sets the locale on the activity's current configuration, builds a configuration
            // context from it to obtain display metrics, then pushes the configuration back into
            // the activity's resources so resource strings resolve in the new locale.
            Configuration config = activity.getResources().getConfiguration();
            config.setLocale(locale);

            Context updatedContext = activity.createConfigurationContext(config);
            activity.getResources().updateConfiguration(config,
                updatedContext.getResources().getDisplayMetrics());
        }

        // Runs whether or not resources were updated; for example, new Locale("en", "US") is sent
        // as "en_US".
        setPreferredLanguage0(nativeRef, locale.toString());
    }

    // Native methods

    private native UserSession getCurrentUserSession0(CppSharedPtr nativeRef);
    private native void setPreferredLanguage0(CppSharedPtr nativeRef, String preferredLanguage);

    @Override
    protected native CppSharedPtr a(CppSharedPtr nativeRef, Listener listener);

    @Override
    protected native void removeListener0(CppSharedPtr nativeRef, CppSharedPtr nativeListenerRef);
}
