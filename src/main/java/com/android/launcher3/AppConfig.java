package com.android.launcher3;

/**
 * Build constants. versionNumber is the paid pro level, the value pro checks compare
 * Utilities.getProLevel() with.
 */
public final class AppConfig {

    public static final AppConfig instance = new AppConfig();

    public static final String versionNumber = "1";
}
