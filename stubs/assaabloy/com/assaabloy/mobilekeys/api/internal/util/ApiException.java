// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

public class ApiException extends RuntimeException {
    public ApiException(InternalErrorCode code) { super(String.valueOf(code)); }

    public ApiException(InternalErrorCode code, Throwable cause) { super(String.valueOf(code), cause); }
}
