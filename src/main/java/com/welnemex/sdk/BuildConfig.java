package com.welnemex.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    @Deprecated
    public static final String APPLICATION_ID = "com.welnemex.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "UnlockGameSDK";
    public static final int VERSION_CODE = 9601;
    public static final String VERSION_NAME = "9.6.1-UnlockGameSDK";

    public static final String VERSION_DATE = "2021-07-26 9:35:00";
    public static final String BUNDLE_DATE = "2021-09-29 19:01:01";
    public static final String LIBRARY_PACKAGE_NAME = "com.welnemex.sdk";
}
