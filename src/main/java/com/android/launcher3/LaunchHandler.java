package com.android.launcher3;

/**
 * Carries out a launch.
 */
public interface LaunchHandler {
}
