package tv.belsario.omni.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.belsario.omni.ui";
  public static final String BUILD_TYPE = "release";
}
