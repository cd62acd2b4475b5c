package com.hk01.eatojoy;

/**
 * The build constants Gradle would generate, with the app's own isProduction field.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.hk01.eatojoy";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 97;
    public static final String VERSION_NAME = "0.9.7";
    public static final boolean isProduction = false;
}
