package tv.belsario.omni.player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.belsario.omni.player";
  public static final String BUILD_TYPE = "release";
  public static final String MUX_ENV_KEY = "YOUR_MUX_ENV_KEY";
}
