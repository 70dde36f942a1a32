/*
 * Read-only view of the banner section, returning Android app details, button text and promotion
 * text as strings, plus a display flag. Each getter passes a fixed key to the native section on
 * every call.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

@SuppressWarnings("unused")
public class BannerConfiguration extends ConfigurationSection {

    protected BannerConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }

    public String getAndroidAppDescription() {
        return getString("androidAppDescription");
    }

    public String getAndroidAppIcon() {
        return getString("androidAppIcon");
    }

    public String getAndroidAppId() {
        return getString("androidAppId");
    }

    public String getAndroidAppName() {
        return getString("androidAppName");
    }

    public String getAndroidButtonTitle() {
        return getString("androidButtonTitle");
    }

    public String getAndroidDeepLinkUrlScheme() {
        return getString("androidDeepLinkUrlScheme");
    }

    public String getAndroidPromotionText() {
        return getString("androidPromotionText");
    }

    /**
     * The key puts "android" first, unlike the method name. The setter in
     * MutableBannerConfiguration uses the same key, so both must change together. The primitive
     * result is boxed into a Boolean.
     */
    public Boolean getShouldDisplayAndroidBanner() {
        return getBoolean("androidShouldDisplayBanner");
    }
}
