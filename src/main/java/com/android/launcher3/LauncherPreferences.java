/*
 * Wraps the launcher's one private SharedPreferences file in typed getters and a few setters for
 * appearance and behavior settings. Most getters pair a toggle key with a value key and return a
 * fixed fallback when the toggle is off: -1 for colors, 1.0 for scales, 100 for heights. Several
 * getters also gate on other getters here, such as the is…Enabled checks that guard the size and
 * text-scale readers. Some defaults are derived from the theme mode, system resources, the
 * telephony country or the shared device profile. Three readers validate stored strings and remove
 * ones they don't recognise, so reading can also write. Setters write through an editor and commit
 * at once.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import projekt.launcher.R;

public final class LauncherPreferences {
    /**
     * Handle on the shared file from getPrefs; every getter and setter in this class reads and
     * writes through it.
     */
    public final SharedPreferences prefs;
    /**
     * Kept for resource, color, system service and theme lookups for as long as this object lives.
     */
    public final Context context;

    /**
     * Rejects a null context before storing it, then opens the file through getPrefs so instances
     * and static callers see the same keys.
     */
    public LauncherPreferences(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        final SharedPreferences prefs = getPrefs(context);
        Intrinsics.checkNotNullExpressionValue(prefs, "context.getSharedPrefere\u2026RENCES_KEY, MODE_PRIVATE)");
        this.prefs = prefs;
    }

    public static final SharedPreferences getPrefs(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Every instance and the static callers share this one file, so a
        // key read here must match the key its writer uses exactly.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026RENCES_KEY, MODE_PRIVATE)");
        return sharedPreferences;
    }

    /**
     * The size is stored as a whole percentage and scaled to a factor, so 85 gives 0.85. With
     * folder tweaks off, the stored value is ignored and 1.0 is returned.
     */
    public final float getCustomFolderIconSize() {
        return isCustomFolderTweaksEnabled() ? (prefs.getInt("pref_custom_folder_icon_size", 100) / 100.0f) : 1.0f;
    }

    /**
     * Returns -1 both when the toggle is off and when it is on with nothing stored, so callers
     * can't tell those two cases apart.
     */
    public final int getCustomDockIconTextColor() {
        return isCustomDockIconTextColorEnabled() ? prefs.getInt("pref_custom_dock_icon_text_color", -1) : -1;
    }

    /**
     * An empty override means none is set, so the system mask is used. getOverrideIconShape may
     * drop an unrecognised stored override before this check runs.
     */
    public final String getIconShape() {
        final String overrideIconShape = getOverrideIconShape();
        return overrideIconShape.length() == 0 ? getSystemIconShape() : overrideIconShape;
    }

    /**
     * A custom color wins only when the drawer toggle is set. Otherwise the color follows the
     * theme mode, with the same mapping as getWorkspaceQsbColor.
     */
    public final int getDrawerQsbColor() {
        if (prefs.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            return prefs.getInt("pref_drawer_qsb_color", -1);
        }
        // Ordinals 0 to 3 pick the default, dark, black and transparent backgrounds, and any other
        // ordinal throws. A new theme mode therefore needs a case here and in
        // getWorkspaceQsbColor.
        switch (ThemeUtils.getThemeMode(context).ordinal()) {
            case 3: {
                return ContextCompat.getColor(context, R.color.qsb_background_hotseat_transparent);
            }
            case 2: {
                return ContextCompat.getColor(context, R.color.qsb_background_hotseat_black);
            }
            case 1: {
                return ContextCompat.getColor(context, R.color.qsb_background_hotseat_dark);
            }
            case 0: {
                return ContextCompat.getColor(context, R.color.qsb_background_hotseat_default);
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Rejects a null value, then writes with commit, which blocks the calling thread until the
     * write finishes. Its success result is ignored.
     */
    public final void setDrawerTabs(final String s) {
        Intrinsics.checkNotNullParameter(s, "value");
        final SharedPreferences.Editor edit = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(edit, "editor");
        edit.putString("drawer_tabs", s);
        edit.commit();
    }

    public final boolean isCustomDockIconTextColorEnabled() {
        return prefs.getBoolean("pref_custom_dock_icon_text_color_toggle", false);
    }

    /**
     * Unlike setDrawerTabs, this setter has no null check, so a null name is passed straight to
     * putString.
     */
    public final void setFontName(final String s) {
        final SharedPreferences.Editor edit = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(edit, "editor");
        edit.putString("pref_font_name", s);
        edit.commit();
    }

    public final boolean isOriginalGSearchBarEnabled() {
        return prefs.getBoolean("pref_show_search_bar_original_g", false);
    }

    /**
     * Both gicon QSB color getters read this flag to decide whether to fall back to the theme's
     * default color instead of -1.
     */
    public final boolean isSearchBarColored() {
        return prefs.getBoolean("pref_show_search_bar_colored_g", false);
    }

    public final int getFolderBackgroundColor() {
        return prefs.getBoolean("pref_folder_background_color_toggle", false) ? prefs.getInt("pref_folder_background_color", -1) : -1;
    }

    /**
     * A null file removes the key, so getFontFile returns null afterwards. Otherwise the absolute
     * path is stored, so reading it back doesn't depend on the working directory.
     */
    public final void setFontPath(final File file) {
        final SharedPreferences.Editor edit = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(edit, "editor");
        if (file != null) {
            edit.putString("pref_font_path", file.getAbsolutePath());
        }
        else {
            edit.remove("pref_font_path");
        }
        edit.commit();
    }

    /**
     * The default unit comes from the network country, or from the locale's country when the
     * network reports an empty code. A stored choice always overrides that default.
     */
    public final String getTemperatureUnit() {
        final TelephonyManager telephonyManager = ContextCompat.getSystemService(context, TelephonyManager.class);
        // Stays null when there is no TelephonyManager, which makes the comparison below false and
        // yields Celsius.
        String networkCountryIso = null;
        if (telephonyManager != null) {
            networkCountryIso = telephonyManager.getNetworkCountryIso();
            if (networkCountryIso != null) {
                if (networkCountryIso.length() == 0) {
                    final Locale default1 = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(default1, "Locale.getDefault()");
                    networkCountryIso = default1.getCountry();
                    Intrinsics.checkNotNullExpressionValue(networkCountryIso, "Locale.getDefault().country");
                }
                else {
                    Intrinsics.checkNotNull(networkCountryIso);
                }
            }
        }
        // For example, network code "us" matches the "US" of Locale.US and gives use_fahrenheit,
        // while "de" or null gives use_celsius.
        final Locale us = Locale.US;
        Intrinsics.checkNotNullExpressionValue(us, "Locale.US");
        String defaultUnit;
        // Network country codes are lower case, locale country codes upper case
        if (us.getCountry().equalsIgnoreCase(networkCountryIso)) {
            defaultUnit = "use_fahrenheit";
        }
        else {
            defaultUnit = "use_celsius";
        }
        final String string = prefs.getString("pref_temperature_unit", defaultUnit);
        Intrinsics.checkNotNull(string);
        return string;
    }

    /**
     * Returns the stored height only when the toggle is on. 100 serves both as the stored default
     * and as the value when the toggle is off.
     */
    public final int getDockHeight() {
        return prefs.getBoolean("dock_height_toggle", false) ? prefs.getInt("dock_height", 100) : 100;
    }

    public final int getCustomFolderIconTextColor() {
        return prefs.getBoolean("pref_custom_folder_icon_text_color_toggle", false) ? prefs.getInt("pref_custom_folder_icon_text_color", -1) : -1;
    }

    public final boolean isDockSearchBarShown() {
        return prefs.getBoolean("pref_show_dock_search_bar", true);
    }

    /**
     * Pairs with isDockSearchBarShown, which treats a never-written key as true.
     */
    public final void setDockSearchBarShown(final boolean b) {
        final SharedPreferences.Editor edit = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(edit, "editor");
        edit.putBoolean("pref_show_dock_search_bar", b);
        edit.commit();
    }

    public final String getWeatherLocation() {
        // Returns null when no location was saved, so callers must handle that.
        return prefs.getString("pref_weather_owm_location", null);
    }

    /**
     * When the custom icon text feature is off, this is always true. Only with it on does the
     * stored flag decide, and that flag defaults to true.
     */
    public final boolean isAppDrawerLabelEnabled() {
        return !isCustomIconTextColorEnabled() || prefs.getBoolean("pref_enable_app_drawer_label_label", true);
    }

    public final boolean isDrawIconBackShape() {
        return prefs.getBoolean("pref_draw_icon_back_shape", false);
    }

    public final boolean isCustomFolderTweaksEnabled() {
        return prefs.getBoolean("pref_enable_custom_folder_tweaks", false);
    }

    public final int getCustomDrawerBackgroundColor() {
        return isCustomDrawerBackgroundEnabled() ? prefs.getInt("pref_custom_drawer_background_color", -1) : -1;
    }

    /**
     * Shares its toggle key with getWorkspaceQsbColor but reads its own value key, so one toggle
     * enables both custom colors. With the toggle off, a colored bar falls back to the theme
     * default; otherwise the result is -1.
     */
    public final int getGiconQsbColor() {
        final int color = -1;
        if (prefs.getBoolean("pref_workspace_qsb_color_toggle", false)) {
            return prefs.getInt("pref_gicon_qsb_color", color);
        }
        return isSearchBarColored() ? ThemeUtils.getDefaultQsbColor(context) : color;
    }

    /**
     * A new empty set is the default, so an unset key yields an empty set rather than null.
     */
    public final Set<String> getCalendarEvents() {
        final Set<String> stringSet = prefs.getStringSet("pref_calendar_events_values", new LinkedHashSet<>());
        Intrinsics.checkNotNull(stringSet);
        return stringSet;
    }

    public final boolean isDrawerSearchBarShown() {
        return prefs.getBoolean("pref_show_drawer_search_bar", true);
    }

    public final boolean isPredictionsShown() {
        return prefs.getBoolean("pref_show_predictions", false);
    }

    public final boolean isSmartspaceInDock() {
        return prefs.getBoolean("pref_show_smartspace_in_dock", false);
    }

    /**
     * Same percent-to-factor conversion as getCustomFolderIconSize, under the same folder tweaks
     * flag; a stored 120 gives 1.2.
     */
    public final float getCustomFolderIconTextScale() {
        return isCustomFolderTweaksEnabled() ? (prefs.getInt("pref_custom_folder_icon_text_scale", 100) / 100.0f) : 1.0f;
    }

    /**
     * -1 signals that the glow is off, which is distinct from the stored default of 100.
     */
    public final int getGlowOverflow() {
        return isGradientGlowEnabled() ? prefs.getInt("pref_glow_overflow", 100) : -1;
    }

    /**
     * Here too, -1 marks the custom drawer background as off, while an enabled but unset level
     * reads as 100.
     */
    public final int getDrawerOpacity() {
        return isCustomDrawerBackgroundEnabled() ? prefs.getInt("pref_drawer_opacity_level", 100) : -1;
    }

    /**
     * Reads the static app-state instance directly. If it is null, the check throws an exception;
     * nothing is created here.
     */
    public final InvariantDeviceProfile getInvariantDeviceProfile() {
        final LauncherAppState instanceNoCreate = LauncherAppState.sInstance;
        Intrinsics.checkNotNullExpressionValue(instanceNoCreate, "LauncherAppState.getInstanceNoCreate()");
        final InvariantDeviceProfile invariantDeviceProfile = instanceNoCreate.invariantDeviceProfile;
        Intrinsics.checkNotNullExpressionValue(invariantDeviceProfile, "LauncherAppState.getInst\u2026().invariantDeviceProfile");
        return invariantDeviceProfile;
    }

    public final int getCustomIconTextColor() {
        return prefs.getBoolean("pref_custom_icon_text_color_toggle", false) ? prefs.getInt("pref_custom_icon_text_color", -1) : -1;
    }

    /**
     * Inverse of setFontPath: a missing key maps to null, otherwise a File for the stored path is
     * returned without checking that the file exists.
     */
    public final File getFontFile() {
        final String string = this.prefs.getString("pref_font_path", null);
        File file;
        if (string != null) {
            file = new File(string);
        }
        else {
            file = null;
        }
        return file;
    }

    /**
     * Drawer counterpart of getGiconQsbColor. It shares its toggle key with getDrawerQsbColor but
     * reads a separate value key.
     */
    public final int getGiconQsbDrawerColor() {
        final int color = -1;
        if (prefs.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            return prefs.getInt("pref_gicon_qsb_drawer_color", color);
        }
        return isSearchBarColored() ? ThemeUtils.getDefaultQsbColor(context) : color;
    }

    /**
     * The default argument is evaluated first, so the device profile is fetched, and must be
     * available, even when a column count is stored.
     */
    public final int getDrawerColumns() {
        return prefs.getInt("pref_drawer_columns", getInvariantDeviceProfile().numAllAppsColumns);
    }

    /**
     * With custom dock icons off, this is always true. With them on, the stored flag decides and
     * defaults to false, unlike the drawer and workspace label defaults of true.
     */
    public final boolean isDockIconTextEnabled() {
        return !isCustomDockIconEnabled() || prefs.getBoolean("pref_enable_dock_icon_text", false);
    }

    /**
     * True only when both folder tweaks and the multiline flag are set.
     */
    public final boolean isFolderIconMultipleLinesEnabled() {
        return isCustomFolderTweaksEnabled() && prefs.getBoolean("pref_enable_icon_multiple_lines_folder", false);
    }

    /**
     * Checks the stored override against the resource list of offered shape paths. It reads the
     * key again after any removal rather than returning the first value.
     */
    public final String getOverrideIconShape() {
        final String string = prefs.getString("pref_override_icon_shape", "");
        Intrinsics.checkNotNull(string);
        Intrinsics.checkNotNullExpressionValue(string, "prefs.getString(KEY_OVERRIDE_ICON_SHAPE, \"\")!!");
        final String[] stringArray = context.getResources().getStringArray(R.array.icon_shape_override_paths_values);
        Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStr\u2026pe_override_paths_values)");
        Intrinsics.checkNotNullParameter(stringArray, "$this$indexOf");
        int index = -1;
        // Exact-match linear search; the index stays -1 when no entry matches, including when the
        // array is empty.
        for (int i = 0, length = stringArray.length; i < length; ++i) {
            if (Intrinsics.areEqual(string, stringArray[i])) {
                index = i;
                break;
            }
        }
        // A stored shape that is no longer offered gets dropped
        if (index == -1) {
            PreferenceUtils.removePreference(prefs, "editor", "pref_override_icon_shape");
        }
        // Once the removal has taken effect, this read returns the empty default, which
        // getIconShape treats as no override.
        final String iconShape = prefs.getString("pref_override_icon_shape", "");
        Intrinsics.checkNotNull(iconShape);
        return iconShape;
    }

    public final boolean isTwoRowDockEnabled() {
        return prefs.getBoolean("pages_two_row_dock", false);
    }

    public final int getCustomWorkspaceIconTextColor() {
        return prefs.getBoolean("pref_custom_workspace_icon_text_color_toggle", false) ? prefs.getInt("pref_custom_workspace_icon_text_color", -1) : -1;
    }

    public final boolean isCustomIconTextColorEnabled() {
        return prefs.getBoolean("pref_enable_custom_icon_text_color", false);
    }

    /**
     * Maps stored strings to lock modes. An unknown value is logged, its key removed, and
     * DEVICE_ADMIN returned, the same result as an unset key.
     */
    public final LockScreenMode getLockScreenMode() {
        final LockScreenMode device_ADMIN = LockScreenMode.DEVICE_ADMIN;
        final String string = prefs.getString("pref_lock_screen_mode", "screen_lock_device_admin");
        if (string != null) {
            // The hash code picks a candidate and equals confirms it, since different strings can
            // share a hash code. A mismatch breaks out to the warning below.
            switch (string.hashCode()) {
                default: {
                    break;
                }
                case 992831469: {
                    if (string.equals("screen_lock_accessibility")) {
                        return LockScreenMode.ACCESSIBILITY;
                    }
                    break;
                }
                case -702122585: {
                    if (string.equals("screen_lock_device_admin")) {
                        return device_ADMIN;
                    }
                    break;
                }
                case -1045832894: {
                    if (string.equals("screen_lock_rooted")) {
                        return LockScreenMode.ROOT;
                    }
                    break;
                }
            }
        }
        PreferenceUtils.logWarning("Screen lock mode {", string, "} not supported", "Preferences");
        PreferenceUtils.removePreference(prefs, "editor", "pref_lock_screen_mode");
        return device_ADMIN;
    }

    public final int getDockIndicatorColor() {
        return prefs.getBoolean("pref_dock_indicator_color_toggle", false) ? prefs.getInt("pref_dock_indicator_color", -1) : -1;
    }

    public final boolean isSmartspaceShowEvents() {
        return prefs.getBoolean("pref_smartspace_show_events", false);
    }

    public final boolean isCustomWorkspaceIconTextColorEnabled() {
        return prefs.getBoolean("pref_enable_custom_workspace_icon_text_color", false);
    }

    /**
     * Text scale and icon size both depend on the icon text color flag, so enabling custom text
     * color also enables custom icon size.
     */
    public final float getCustomIconTextScale() {
        return isCustomIconTextColorEnabled() ? (prefs.getInt("pref_custom_icon_text_scale", 100) / 100.0f) : 1.0f;
    }

    public final int getGradientTopGlowColor() {
        return isGradientGlowEnabled() ? prefs.getInt("pref_enable_custom_gradient_top_glow_color", -1) : -1;
    }

    public final int getSmartspaceColor() {
        return prefs.getBoolean("pref_smartspace_color_toggle", false) ? prefs.getInt("pref_smartspace_color", -1) : -1;
    }

    public final boolean isCustomDockIconEnabled() {
        return prefs.getBoolean("pref_enable_custom_dock_icon_text_color", false);
    }

    public final boolean isSesameSearchEnabled() {
        return prefs.getBoolean("pref_enable_sesame_search", false);
    }

    public final float getCustomWorkspaceIconTextScale() {
        return isCustomWorkspaceIconTextColorEnabled() ? (prefs.getInt("pref_custom_workspace_icon_text_scale", 100) / 100.0f) : 1.0f;
    }

    public final void setDrawerFolders(final String s) {
        Intrinsics.checkNotNullParameter(s, "value");
        final SharedPreferences.Editor edit = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(edit, "editor");
        edit.putString("drawer_folders", s);
        edit.commit();
    }

    public final float getCustomWorkspaceIconSize() {
        return isCustomWorkspaceIconTextColorEnabled() ? (prefs.getInt("pref_custom_workspace_icon_size", 100) / 100.0f) : 1.0f;
    }

    /**
     * show_both maps to DISABLED and hide_both to ENABLED, while sb_only hides the navigation bar
     * and nav_only hides the status bar. Any other value is logged, its key removed, and DISABLED
     * returned, as for show_both.
     */
    public final StatusBarMode getStatusBarMode() {
        final StatusBarMode disabled = StatusBarMode.DISABLED;
        final String string = prefs.getString("status_navigation_bars", "show_both");
        if (string != null) {
            switch (string) {
                case "show_both":
                    return disabled;
                case "hide_both":
                    return StatusBarMode.ENABLED;
                case "sb_only":
                    return StatusBarMode.HIDE_NAVIGATION_BAR;
                case "nav_only":
                    return StatusBarMode.HIDE_STATUS_BAR;
                default:
                    break;
            }
        }
        PreferenceUtils.logWarning("Immersive mode ", string, " not supported", "Preferences");
        PreferenceUtils.removePreference(prefs, "editor", "status_navigation_bars");
        return disabled;
    }

    /**
     * Gated by the same flag as the dock text scale and isDockIconTextEnabled; a stored 120
     * becomes 1.2.
     */
    public final float getCustomDockIconSize() {
        return isCustomDockIconEnabled() ? (prefs.getInt("pref_custom_dock_icon_size", 100) / 100.0f) : 1.0f;
    }

    public final boolean isWorkspaceSearchBarShown() {
        return prefs.getBoolean("pref_show_workspace_search_bar", false);
    }

    public final int getDockBackgroundColor() {
        return prefs.getBoolean("pref_dock_background_color_toggle", false) ? prefs.getInt("pref_dock_background_color", -1) : -1;
    }

    public final boolean isSesameWorkspaceSearchEnabled() {
        return prefs.getBoolean("pref_enable_sesame_workspace_search", false);
    }

    /**
     * The theme default is computed first, even when a custom color will replace it. It also
     * serves as the fallback when the toggle is on but no color is stored.
     */
    public final int getDrawerScrollIndicator() {
        final int default1 = ThemeUtils.getDefaultQsbColor(this.context);
        int int1;
        if (prefs.getBoolean("pref_drawer_scroll_indicator_toggle", false)) {
            int1 = prefs.getInt("pref_drawer_scroll_indicator", default1);
        }
        else {
            int1 = default1;
        }
        return int1;
    }

    /**
     * Looks the mask up by name in the android package at runtime, and getIdentifier returns 0
     * when no such string exists.
     */
    public final String getSystemIconShape() {
        final int identifier = this.context.getResources().getIdentifier("config_icon_mask", "string", "android");
        // Fall back to the bundled round shape when the system defines no icon mask
        final int resId = identifier == 0 ? R.string.round_icon_shape_path : identifier;
        final String iconShape = context.getString(resId);
        Intrinsics.checkNotNullExpressionValue(iconShape, "context.getString(resId)");
        return iconShape;
    }

    public final boolean isSesameLongpressEnabled() {
        return prefs.getBoolean("pref_enable_sesame_longpress", false);
    }

    /**
     * Same theme-mode mapping as getDrawerQsbColor, but under the workspace toggle and value keys.
     */
    public final int getWorkspaceQsbColor() {
        if (prefs.getBoolean("pref_workspace_qsb_color_toggle", false)) {
            return prefs.getInt("pref_workspace_qsb_color", -1);
        }
        switch (ThemeUtils.getThemeMode(context).ordinal()) {
            case 3: {
                return ContextCompat.getColor(context, R.color.qsb_background_hotseat_transparent);
            }
            case 2: {
                return ContextCompat.getColor(context, R.color.qsb_background_hotseat_black);
            }
            case 1: {
                return ContextCompat.getColor(context, R.color.qsb_background_hotseat_dark);
            }
            case 0: {
                return ContextCompat.getColor(context, R.color.qsb_background_hotseat_default);
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    public final boolean isMinusOneEnabled() {
        return prefs.getBoolean("pref_enable_minus_one", true);
    }

    /**
     * Defaults to all_apps. The stored string is returned without validation, unlike the lock
     * screen and status bar modes.
     */
    public final String getSwipeUpAction() {
        final String string = prefs.getString("pref_swipe_up_action", "all_apps");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final boolean isWallpaperDimmerEnabled() {
        return prefs.getBoolean("wallpaper_dimmer_toggle", false);
    }

    public final boolean isGradientGlowEnabled() {
        return prefs.getBoolean("pref_enable_custom_gradient_glow", false);
    }

    public final boolean isCustomDrawerBackgroundEnabled() {
        return prefs.getBoolean("pref_enable_custom_drawer_background", false);
    }

    public final float getCustomIconSize() {
        return isCustomIconTextColorEnabled() ? (prefs.getInt("pref_custom_icon_size", 100) / 100.0f) : 1.0f;
    }

    public final float getCustomDockIconTextScale() {
        return isCustomDockIconEnabled() ? (prefs.getInt("pref_custom_dock_icon_text_scale", 100) / 100.0f) : 1.0f;
    }

    /**
     * Always true unless custom workspace text is enabled; in that case the stored flag decides
     * and defaults to true.
     */
    public final boolean isWorkspaceIconTextEnabled() {
        return !isCustomWorkspaceIconTextColorEnabled() || prefs.getBoolean("pref_enable_workspace_icon_text", true);
    }

    public final boolean isDockEnabled() {
        return prefs.getBoolean("pages_enable_dock", true);
    }

    /**
     * Like the top glow color and getGlowOverflow, this returns -1 whenever the gradient glow is
     * off.
     */
    public final int getGradientBottomGlowColor() {
        return isGradientGlowEnabled() ? prefs.getInt("pref_enable_custom_gradient_bottom_glow_color", -1) : -1;
    }
}
