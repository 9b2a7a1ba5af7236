package com.eltator.mobile.wzcq;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eltator.mobile.wzcq";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 456;
  public static final String VERSION_NAME = "3.0.22.456";
}
