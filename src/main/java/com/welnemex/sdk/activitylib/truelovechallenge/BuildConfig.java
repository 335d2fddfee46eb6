package com.welnemex.sdk.activitylib.truelovechallenge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.welnemex.sdk.activitylib.truelovechallenge";
  /** @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME */
  @Deprecated
  public static final String APPLICATION_ID = "com.welnemex.sdk.activitylib.truelovechallenge";
  public static final String FLAVOR = "V30058";
  public static final int VERSION_CODE = 1001;
  public static final String VERSION_NAME = "1.0.1-30058";
  public static final String VERSION_DATE = "2021-06-18 16:28:49";
  public static final String BUILD_TYPE = "release";
}
