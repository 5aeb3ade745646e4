package cn.elrimex.elevatorexpert;

public final class BuildConfig {
  public static final String APPLICATION_ID = "cn.elrimex.elevatorexpert";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.4.97";
  // Fields from default config.
  public static final int VERSION_CODE = 1497;
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
