package weltafen.atal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "weltafen.atal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "commun";
  public static final int VERSION_CODE = 118;
  public static final String VERSION_NAME = "5.75.1";
}
