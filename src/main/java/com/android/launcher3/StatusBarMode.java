package com.android.launcher3;

/**
 * Immersive mode of the system bars (status_navigation_bars).
 */
public enum StatusBarMode {
    DISABLED,
    ENABLED,
    HIDE_NAVIGATION_BAR,
    HIDE_STATUS_BAR
}
