// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

public class MobileKeysException extends Exception {
    private final InternalErrorCode errorCode;

    public MobileKeysException(InternalErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public InternalErrorCode getErrorCode() { return errorCode; }
}
