package virtual37.calabresella;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "virtual37.calabresella";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.25";
      // Field from default config.
    public static final int VERSION_CODE = 25;
}
