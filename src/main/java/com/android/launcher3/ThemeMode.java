package com.android.launcher3;

/**
 * Launcher theme chosen in the colors screen (pref_launcher_theme). Callers map the ordinal to
 * colors, so the order of the constants matters.
 */
public enum ThemeMode {
    LIGHT,
    DARK,
    BLACK,
    TRANSPARENT
}
