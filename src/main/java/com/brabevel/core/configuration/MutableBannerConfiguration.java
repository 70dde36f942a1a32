/*
 * Adds setters to the banner section. Each setter writes its value to native code under the same
 * key string that the matching getter in BannerConfiguration reads, so the keys in both classes
 * must change together.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

@SuppressWarnings("WeakerAccess")
public class MutableBannerConfiguration extends BannerConfiguration {

    protected MutableBannerConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }

    public void setAndroidAppDescription(String androidAppDescription) {
        setString("androidAppDescription", androidAppDescription);
    }

    public void setAndroidAppIcon(String androidAppIcon) {
        setString("androidAppIcon", androidAppIcon);
    }

    public void setAndroidAppId(String androidAppId) {
        setString("androidAppId", androidAppId);
    }

    public void setAndroidAppName(String androidAppName) {
        setString("androidAppName", androidAppName);
    }

    public void setAndroidButtonTitle(String androidButtonTitle) {
        setString("androidButtonTitle", androidButtonTitle);
    }

    public void setAndroidDeepLinkUrlScheme(String androidDeepLinkUrlScheme) {
        setString("androidDeepLinkUrlScheme", androidDeepLinkUrlScheme);
    }

    public void setAndroidPromotionText(String androidPromotionText) {
        setString("androidPromotionText", androidPromotionText);
    }

    /**
     * The Boolean argument is unboxed for setBoolean, so passing null throws a
     * NullPointerException before anything reaches native code.
     */
    public void setShouldDisplayAndroidBanner(Boolean shouldDisplayAndroidBanner) {
        setBoolean("androidShouldDisplayBanner", shouldDisplayAndroidBanner);
    }
}
