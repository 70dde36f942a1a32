// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.mobilekeys.api;

public final class MobileKeysApi {
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    public static MobileKeysApi getInstance() { return INSTANCE; }

    /** Nothing sets up the vendor SDK here, so it never reports itself initialized. */
    public boolean isInitialized() { return false; }

    public Object getMobileKeys() { throw new IllegalStateException("MobileKeysApi is not initialized"); }
}
