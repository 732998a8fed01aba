package com.android.launcher3;

import android.content.Context;

import java.util.Locale;

import projekt.launcher.R;

public final class ThemeUtils {

    /**
     * The stored theme value is the lower-case name of a ThemeMode. Nothing stored means LIGHT.
     */
    public static ThemeMode getThemeMode(Context context) {
        final String theme = LauncherPreferences.getPrefs(context)
                .getString("pref_launcher_theme", "light");
        return ThemeMode.valueOf(theme.toUpperCase(Locale.ROOT));
    }

    /**
     * The accent picked in the colors screen, else the theme's colorAccent.
     */
    public static int getAccentColor(Context context) {
        return LauncherPreferences.getPrefs(context).getInt("pref_launcher_accent_color",
                AttributeUtils.getAttrColor(context, R.attr.colorAccent));
    }

    /**
     * Search bars follow the launcher accent unless a color of their own is set.
     */
    public static int getDefaultQsbColor(Context context) {
        return getAccentColor(context);
    }

    /**
     * The theme's primary text color.
     */
    public static int getTextColor(Context context) {
        return AttributeUtils.getAttrColor(context, android.R.attr.textColorPrimary);
    }
}
