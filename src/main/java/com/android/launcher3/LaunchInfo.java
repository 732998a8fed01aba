package com.android.launcher3;

/**
 * What a launch event is about.
 */
public interface LaunchInfo {
}
