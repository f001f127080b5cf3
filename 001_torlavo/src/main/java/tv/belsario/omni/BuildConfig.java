package tv.belsario.omni;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "androidtv";

  public static final String LIBRARY_PACKAGE_NAME = "tv.belsario.omni";
}
