package com.priverix.festivalapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.priverix.festivalapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "3.3.2";
  // Fields from the variant
  // Fields from build type: release
  public static final String DTAP = "PRODUCTION";
  public static final String BASE_SERVER_URL = "https://server.example/";
}
