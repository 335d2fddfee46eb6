/*
 * The SDK's version text, appended to log lines.
 */
package com.welnemex.sdk.frame.info;

import com.welnemex.sdk.BuildConfig;

public class VersionInfo {

    public static String getVersionInfo() {
        return BuildConfig.VERSION_NAME + " (" + BuildConfig.BUNDLE_DATE + ")";
    }
}
