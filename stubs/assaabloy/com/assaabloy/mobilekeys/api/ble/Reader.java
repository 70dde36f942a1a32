// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.mobilekeys.api.ble;

import java.util.Collection;

public interface Reader {
    Collection<Long> scanHistory();

    byte[] getOptionalScanResponseData();
}
