package com.android.launcher3;

/**
 * The paid unlocker app. Its package name here is one of this build's own choosing.
 */
public final class ProVersion {
    public static final String PACKAGE_NAME = "projekt.launcher.plus";
}
