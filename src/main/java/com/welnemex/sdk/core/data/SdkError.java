/*
 * Errors the SDK raises itself.
 */
package com.welnemex.sdk.core.data;

import com.welnemex.sdk.frame.info.ErrorInfo;

public class SdkError {
    public static final ErrorInfo ERR_OS_UNKNOWN_ERROR = new ErrorInfo(-1000, "unknown error");
}
