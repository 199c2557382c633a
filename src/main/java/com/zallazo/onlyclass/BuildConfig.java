package com.zallazo.onlyclass;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zallazo.onlyclass";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 433;
  public static final String VERSION_NAME = "0.4.33";
  public static final Boolean ONLY_APP_DEBUG = false;
  public static final String ONLY_ENVIRONMENT = "prod";
}
