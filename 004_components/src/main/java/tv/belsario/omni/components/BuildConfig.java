package tv.belsario.omni.components;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.belsario.omni.components";
  public static final String BUILD_TYPE = "release";
}
