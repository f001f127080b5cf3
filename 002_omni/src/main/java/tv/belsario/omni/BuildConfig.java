package tv.belsario.omni;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.belsario.omni";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "firetv";
}
