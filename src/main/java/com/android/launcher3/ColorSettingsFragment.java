/*
 * Builds the launcher's color settings screen and keeps each color choice, its stored value and
 * its visible summary in step. onCreatePreferences inflates the preference XML, looks up every
 * color picker and toggle, and gives each picker a click listener that opens a color dialog
 * through openColorPicker, tagged with the fragment's simple name plus a per-element key. Each
 * stored color is then pushed through its setter, which writes it back to preferences and
 * refreshes the summary via updateColorSummary. Each toggle adds or removes its dependent pickers
 * from a category, once at startup and again on every change. The setters read the preference
 * fields, so they can only run after onCreatePreferences has assigned them.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarExpandedPreference;

/**
 * {@link PreferenceFragmentBase} subclass that handles all the color related work.
 *
 * @see SettingsActivity
 */
public class ColorSettingsFragment extends PreferenceFragmentBase {

    /**
     * Resolved from App when the fragment is constructed; its prefs member is the store every
     * color setter below writes into.
     */
    public final LauncherPreferences prefs = App.getLauncherPreferences();
    /**
     * Set in onCreatePreferences and used as the host for every color dialog and for the restart
     * on theme change.
     */
    public SettingsActivity settingsActivity;
    public ColorPickerPreference launcherAccentColorPref;
    public ColorPickerPreference workspaceQsbColorPref;
    public ColorPickerPreference drawerScrollIndicatorColorPref;
    public ColorPickerPreference gIconQsbColorPref;
    public ColorPickerPreference smartspaceColorPref;
    public ColorPickerPreference drawerQsbColorPref;
    public ColorPickerPreference gIconQsbDrawerColorPref;
    public ColorPickerPreference customDrawerBackgroundColorPref;
    public ColorPickerPreference topGlowColorPref;
    public ColorPickerPreference bottomGlowColorPref;
    public ColorPickerPreference dockBackgroundColorPref;
    public ColorPickerPreference dockIndicatorColorPref;
    public ColorPickerPreference folderBackgroundColorPref;
    /**
     * Wallpaper-derived presets for openColorPicker; left null when wallpaper colors are disabled
     * or come back empty, so the picker falls back to its material presets.
     */
    public int[] wallpaperColors;

    /**
     * Every setter below follows one pattern: write the int under the same key the matching
     * preference is looked up by, then refresh that preference's summary. This one writes the
     * folder background key and updates folderBackgroundColorPref, which must already be assigned.
     */
    public void setPopupBackgroundColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor", "pref_folder_background_color",
                color);
        updateColorSummary(color, folderBackgroundColorPref);
    }

    /**
     * The key carries an "enable" prefix but holds the bottom glow color int, matching the key
     * passed to findPreference for bottomGlowColorPref.
     */
    public void setBottomGlowColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_enable_custom_gradient_bottom_glow_color", color);
        updateColorSummary(color, bottomGlowColorPref);
    }

    public void setTopGlowColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_enable_custom_gradient_top_glow_color", color);
        updateColorSummary(color, topGlowColorPref);
    }

    public void setDrawerQsbColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_drawer_qsb_color", color);
        updateColorSummary(color, drawerQsbColorPref);
    }

    public void setCustomDrawerBackgroundColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_custom_drawer_background_color", color);
        updateColorSummary(color, customDrawerBackgroundColorPref);
    }

    public void setSmartspaceColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_smartspace_color", color);
        updateColorSummary(color, smartspaceColorPref);
    }

    public void setWorkspaceQsbColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_workspace_qsb_color", color);
        updateColorSummary(color, workspaceQsbColorPref);
    }

    public void setGIconQsbColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_gicon_qsb_color", color);
        updateColorSummary(color, gIconQsbColorPref);
    }

    public void setGIconQsbDrawerColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_gicon_qsb_drawer_color", color);
        updateColorSummary(color, gIconQsbDrawerColorPref);
    }

    public void setDockBackgroundColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_dock_background_color", color);
        updateColorSummary(color, dockBackgroundColorPref);
    }

    public void setDockIndicatorColor(int color) {
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_dock_indicator_color", color);
        updateColorSummary(color, dockIndicatorColorPref);
    }

    public void setDrawerScrollIndicatorColor(int color) {
        // The key has no "_color" suffix, but it is exactly the key drawerScrollIndicatorColorPref
        // is found by, so the two must change together.
        PreferenceUtils.setPreferenceInt(prefs.prefs, "editor",
                "pref_drawer_scroll_indicator", color);
        updateColorSummary(color, drawerScrollIndicatorColorPref);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come first, because every findPreference call below returns null until the XML has
        // been added.
        addPreferencesFromResource(R.xml.color_preferences);
        Context context = getContext();
        settingsActivity = (SettingsActivity) getActivity();
        // These categories are captured by the toggle lambdas further down, which add and remove
        // color pickers in them.
        PreferenceCategory headerBackgroundScrimCategory = (PreferenceCategory) findPreference(
                "drawer_settings_header_background_scrim_tweaks");
        PreferenceCategory headerBackgroundQsbCategory = (PreferenceCategory) findPreference(
                "drawer_settings_header_google_search_widget_background");
        PreferenceCategory dockTweaksCategory = (PreferenceCategory) findPreference(
                "drawer_settings_dock_tweaks");
        PreferenceCategory folderTweaksCategory = (PreferenceCategory) findPreference(
                "drawer_settings_folder_tweaks");
        PreferenceCategory headerSmartspaceSettings = (PreferenceCategory) findPreference(
                "drawer_settings_header_google_smartspace_widget_background");
        // Fixed accent presets from resources, used only by the accent dialog; the per-element
        // pickers use wallpaper colors instead.
        int[] launcherAccentColors =
                getResources().getIntArray(R.array.launcher_accent_colors);
        if (WallpaperBlur.isWallpaperColorsEnabled()) {
            int[] colors = WallpaperBlur.getWallpaperColors(context);
            // An empty array is mapped to null so openColorPicker treats it the same as wallpaper
            // colors being disabled.
            wallpaperColors = colors.length == 0 ? null : colors;
        }
        launcherAccentColorPref = (ColorPickerPreference)
                findPreference("pref_launcher_accent_color");
        // The listener returns whatever showAccentColorPicker returns, which is always false.
        launcherAccentColorPref.setOnPreferenceClickListener(preference ->
                showAccentColorPicker(launcherAccentColors, preference));
        // Writes the theme's current accent back under pref_launcher_accent_color and shows it as
        // the summary, so the screen opens with the effective accent.
        saveLauncherAccentColor(ThemeUtils.getAccentColor(settingsActivity));
        customDrawerBackgroundColorPref = (ColorPickerPreference)
                findPreference("pref_custom_drawer_background_color");
        // Each picker listener opens a dialog and returns false, leaving the click reported as
        // unhandled.
        customDrawerBackgroundColorPref.setOnPreferenceClickListener(preference -> {
            // The key "scrim" becomes the dialog tag "ColorSettingsFragment|scrim"; the final
            // false hides the alpha slider, so this color is chosen without transparency.
            openColorPicker(
                    prefs.getCustomDrawerBackgroundColor(),
                    "scrim",
                    R.string.custom_drawer_background_title,
                    false
            );
            return false;
        });
        // Pushing the stored value back through its setter rewrites the same value and sets the
        // summary; each picker below repeats this right after its listener.
        setCustomDrawerBackgroundColor(prefs.getCustomDrawerBackgroundColor());
        topGlowColorPref = (ColorPickerPreference)
                findPreference("pref_enable_custom_gradient_top_glow_color");
        topGlowColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getGradientTopGlowColor(),
                    "top_glow",
                    R.string.custom_drawer_background_glow_color_top_title,
                    false
            );
            return false;
        });
        setTopGlowColor(prefs.getGradientTopGlowColor());
        bottomGlowColorPref = (ColorPickerPreference)
                findPreference("pref_enable_custom_gradient_bottom_glow_color");
        bottomGlowColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getGradientBottomGlowColor(),
                   "bottom_glow",
                    R.string.custom_drawer_background_glow_color_bottom_title,
                    false
            );
            return false;
        });
        setBottomGlowColor(prefs.getGradientBottomGlowColor());
        drawerQsbColorPref = (ColorPickerPreference)
                findPreference("pref_drawer_qsb_color");
        drawerQsbColorPref.setOnPreferenceClickListener(preference -> {
            // Passing true shows the alpha slider, so the drawer search bar color may be
            // translucent.
            openColorPicker(prefs.getDrawerQsbColor(),
                    "allapps_qsb",
                    R.string.colors_settings_background,
                    true
            );
            return false;
        });
        setDrawerQsbColor(prefs.getDrawerQsbColor());
        workspaceQsbColorPref =
                (ColorPickerPreference) findPreference("pref_workspace_qsb_color");
        workspaceQsbColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getWorkspaceQsbColor(),
                    "workspace_qsb",
                    R.string.colors_settings_background,
                    true
            );
            return false;
        });
        setWorkspaceQsbColor(prefs.getWorkspaceQsbColor());
        gIconQsbColorPref =
                (ColorPickerPreference) findPreference("pref_gicon_qsb_color");
        gIconQsbColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getGiconQsbColor(),
                    "gicon_qsb",
                    R.string.pref_qsb_icons_color,
                    true
            );
            return false;
        });
        setGIconQsbColor(prefs.getGiconQsbColor());
        gIconQsbDrawerColorPref =
                (ColorPickerPreference) findPreference("pref_gicon_qsb_drawer_color");
        gIconQsbDrawerColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getGiconQsbDrawerColor(),
                    "gicon_qsb_drawer",
                    R.string.pref_qsb_icons_color,
                    true
            );
            return false;
        });
        setGIconQsbDrawerColor(prefs.getGiconQsbDrawerColor());
        dockBackgroundColorPref = (ColorPickerPreference)
                findPreference("pref_dock_background_color");
        dockBackgroundColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getDockBackgroundColor(),
                    "dock_background",
                    R.string.colors_settings_background,
                    true
            );
            return false;
        });
        setDockBackgroundColor(prefs.getDockBackgroundColor());
        dockIndicatorColorPref =
                (ColorPickerPreference) findPreference("pref_dock_indicator_color");
        // Unlike most pickers here, the dock indicator dialog passes false and offers no alpha
        // slider.
        dockIndicatorColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getDockIndicatorColor(),
                    "dock_indicator",
                    R.string.colors_settings_background,
                    false
            );
            return false;
        });
        setDockIndicatorColor(prefs.getDockIndicatorColor());
        folderBackgroundColorPref = (ColorPickerPreference)
                findPreference("pref_folder_background_color");
        folderBackgroundColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getFolderBackgroundColor(),
                    "folder_background",
                    R.string.colors_settings_background,
                    true
            );
            return false;
        });
        setPopupBackgroundColor(prefs.getFolderBackgroundColor());
        drawerScrollIndicatorColorPref = (ColorPickerPreference)
                findPreference("pref_drawer_scroll_indicator");
        drawerScrollIndicatorColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getDrawerScrollIndicator(),
                    "drawer_scroll_indicator",
                    R.string.colors_settings_background,
                    true
            );
            return false;
        });
        setDrawerScrollIndicatorColor(prefs.getDrawerScrollIndicator());
        smartspaceColorPref = (ColorPickerPreference)
                findPreference("pref_smartspace_color");
        smartspaceColorPref.setOnPreferenceClickListener(preference -> {
            openColorPicker(
                    prefs.getSmartspaceColor(),
                    "smartspace_color",
                    R.string.pref_qsb_icons_color,
                    true
            );
            return false;
        });
        setSmartspaceColor(prefs.getSmartspaceColor());
        SeekbarExpandedPreference drawerOpacity = (SeekbarExpandedPreference)
                findPreference("pref_drawer_opacity_level");
        // The opacity seekbar's value is set directly from the stored level; the two glow seekbars
        // below are only shown or hidden.
        drawerOpacity.value = prefs.getDrawerOpacity();
        SeekbarExpandedPreference glowOpacity = (SeekbarExpandedPreference)
                findPreference("pref_glow_opacity");
        SeekbarExpandedPreference glowOverflow = (SeekbarExpandedPreference)
                findPreference("pref_glow_overflow");
        SwitchPreference enableCustomDrawerBackgroundPref = (SwitchPreference)
                findPreference("pref_enable_custom_drawer_background");
        // Checked before the listener is attached, so this initial state does not trigger the
        // add/remove logic.
        enableCustomDrawerBackgroundPref.setChecked(prefs.isCustomDrawerBackgroundEnabled());
        // Returning true accepts the new value so the switch saves it; the lambda only changes
        // which preferences the scrim category shows.
        enableCustomDrawerBackgroundPref
                .setOnPreferenceChangeListener((preference, newValue) -> {
                    if ((Boolean) newValue) {
                        headerBackgroundScrimCategory.addPreference(drawerOpacity);
                        headerBackgroundScrimCategory
                                .addPreference(customDrawerBackgroundColorPref);
                    } else {
                        headerBackgroundScrimCategory.removePreference(drawerOpacity);
                        headerBackgroundScrimCategory
                                .removePreference(customDrawerBackgroundColorPref);
                    }
                    return true;
                });
        // Change listeners fire only on user changes, so the same add/remove runs once here to
        // match the saved switch state when the screen opens.
        if (enableCustomDrawerBackgroundPref.isChecked()) {
            headerBackgroundScrimCategory.addPreference(drawerOpacity);
            headerBackgroundScrimCategory.addPreference(customDrawerBackgroundColorPref);
        } else {
            headerBackgroundScrimCategory.removePreference(drawerOpacity);
            headerBackgroundScrimCategory.removePreference(customDrawerBackgroundColorPref);
        }
        SwitchPreference enableCustomGlowPref = (SwitchPreference)
                findPreference("pref_enable_custom_gradient_glow");
        // Shows or hides the whole glow group of four preferences together: the opacity, the top
        // and bottom colors, and the overflow.
        enableCustomGlowPref.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                headerBackgroundScrimCategory.addPreference(glowOpacity);
                headerBackgroundScrimCategory.addPreference(topGlowColorPref);
                headerBackgroundScrimCategory.addPreference(bottomGlowColorPref);
                headerBackgroundScrimCategory.addPreference(glowOverflow);
            } else {
                headerBackgroundScrimCategory.removePreference(glowOpacity);
                headerBackgroundScrimCategory.removePreference(topGlowColorPref);
                headerBackgroundScrimCategory.removePreference(bottomGlowColorPref);
                headerBackgroundScrimCategory.removePreference(glowOverflow);
            }
            return true;
        });
        // Initial pass for the glow group, using the switch's saved state as inflated from XML,
        // since setChecked is not called for it.
        if (enableCustomGlowPref.isChecked()) {
            headerBackgroundScrimCategory.addPreference(glowOpacity);
            headerBackgroundScrimCategory.addPreference(topGlowColorPref);
            headerBackgroundScrimCategory.addPreference(bottomGlowColorPref);
            headerBackgroundScrimCategory.addPreference(glowOverflow);
        } else {
            headerBackgroundScrimCategory.removePreference(glowOpacity);
            headerBackgroundScrimCategory.removePreference(topGlowColorPref);
            headerBackgroundScrimCategory.removePreference(bottomGlowColorPref);
            headerBackgroundScrimCategory.removePreference(glowOverflow);
        }
        ((ListPreference) findPreference("pref_launcher_theme")).setOnPreferenceChangeListener((preference, newValue) -> {
            // A theme change rebuilds the activity on this color screen rather than applying it in
            // place; returning true still lets the list save the choice.
            settingsActivity.restartWithColorFragment();
            return true;
        });
        SwitchPreference enableWorkspaceQsbColorPref = (SwitchPreference)
                findPreference("pref_workspace_qsb_color_toggle");
        // The workspace toggle controls two pickers at once: the search bar background and its
        // icon color.
        enableWorkspaceQsbColorPref.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                headerBackgroundQsbCategory.addPreference(workspaceQsbColorPref);
                headerBackgroundQsbCategory.addPreference(gIconQsbColorPref);
            } else {
                headerBackgroundQsbCategory.removePreference(workspaceQsbColorPref);
                headerBackgroundQsbCategory.removePreference(gIconQsbColorPref);
            }
            return true;
        });
        if (enableWorkspaceQsbColorPref.isChecked()) {
            headerBackgroundQsbCategory.addPreference(workspaceQsbColorPref);
            headerBackgroundQsbCategory.addPreference(gIconQsbColorPref);
        } else {
            headerBackgroundQsbCategory.removePreference(workspaceQsbColorPref);
            headerBackgroundQsbCategory.removePreference(gIconQsbColorPref);
        }
        SwitchPreference enableDrawerQsbColorPref = (SwitchPreference)
                findPreference("pref_drawer_qsb_color_toggle");
        // Mirrors the workspace toggle for the drawer search bar and its icon color, in the same
        // category.
        enableDrawerQsbColorPref.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                headerBackgroundQsbCategory.addPreference(drawerQsbColorPref);
                headerBackgroundQsbCategory.addPreference(gIconQsbDrawerColorPref);
            } else {
                headerBackgroundQsbCategory.removePreference(drawerQsbColorPref);
                headerBackgroundQsbCategory.removePreference(gIconQsbDrawerColorPref);
            }
            return true;
        });
        if (enableDrawerQsbColorPref.isChecked()) {
            headerBackgroundQsbCategory.addPreference(drawerQsbColorPref);
            headerBackgroundQsbCategory.addPreference(gIconQsbDrawerColorPref);
        } else {
            headerBackgroundQsbCategory.removePreference(drawerQsbColorPref);
            headerBackgroundQsbCategory.removePreference(gIconQsbDrawerColorPref);
        }
        SwitchPreference enableDockBackgroundPref =
                (SwitchPreference) findPreference("pref_dock_background_color_toggle");
        // Each dock toggle controls one picker in the dock category.
        enableDockBackgroundPref.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                dockTweaksCategory.addPreference(dockBackgroundColorPref);
            } else {
                dockTweaksCategory.removePreference(dockBackgroundColorPref);
            }
            return true;
        });
        if (enableDockBackgroundPref.isChecked()) {
            dockTweaksCategory.addPreference(dockBackgroundColorPref);
        } else {
            dockTweaksCategory.removePreference(dockBackgroundColorPref);
        }
        SwitchPreference enableDockIndicatorPref =
                (SwitchPreference) findPreference("pref_dock_indicator_color_toggle");
        enableDockIndicatorPref.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                dockTweaksCategory.addPreference(dockIndicatorColorPref);
            } else {
                dockTweaksCategory.removePreference(dockIndicatorColorPref);
            }
            return true;
        });
        if (enableDockBackgroundPref.isChecked()) {
            dockTweaksCategory.addPreference(dockBackgroundColorPref);
        } else {
            dockTweaksCategory.removePreference(dockBackgroundColorPref);
        }
        if (enableDockIndicatorPref.isChecked()) {
            dockTweaksCategory.addPreference(dockIndicatorColorPref);
        } else {
            dockTweaksCategory.removePreference(dockIndicatorColorPref);
        }
        SwitchPreference enableFolderBackgroundPref =
                (SwitchPreference) findPreference("pref_folder_background_color_toggle");
        // Controls the folder background picker, whose value setPopupBackgroundColor stores.
        enableFolderBackgroundPref.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                folderTweaksCategory.addPreference(folderBackgroundColorPref);
            } else {
                folderTweaksCategory.removePreference(folderBackgroundColorPref);
            }
            return true;
        });
        if (enableFolderBackgroundPref.isChecked()) {
            folderTweaksCategory.addPreference(folderBackgroundColorPref);
        } else {
            folderTweaksCategory.removePreference(folderBackgroundColorPref);
        }
        SwitchPreference enableDrawerScrollIndicatorPref =
                (SwitchPreference) findPreference("pref_drawer_scroll_indicator_toggle");
        // The scroll indicator picker lives in the scrim category alongside the drawer background
        // pickers, so that category holds preferences governed by three separate switches.
        enableDrawerScrollIndicatorPref.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                headerBackgroundScrimCategory.addPreference(drawerScrollIndicatorColorPref);
            } else {
                headerBackgroundScrimCategory.removePreference(drawerScrollIndicatorColorPref);
            }
            return true;
        });
        if (enableDrawerScrollIndicatorPref.isChecked()) {
            headerBackgroundScrimCategory.addPreference(drawerScrollIndicatorColorPref);
        } else {
            headerBackgroundScrimCategory.removePreference(drawerScrollIndicatorColorPref);
        }
        SwitchPreference enableSmartspaceColorPref =
                (SwitchPreference) findPreference("pref_smartspace_color_toggle");
        // Last toggle: it shows or hides the smartspace color picker in its own category, first on
        // change and then once for the initial state.
        enableSmartspaceColorPref.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                headerSmartspaceSettings.addPreference(smartspaceColorPref);
            } else {
                headerSmartspaceSettings.removePreference(smartspaceColorPref);
            }
            return true;
        });
        if (enableSmartspaceColorPref.isChecked()) {
            headerSmartspaceSettings.addPreference(smartspaceColorPref);
        } else {
            headerSmartspaceSettings.removePreference(smartspaceColorPref);
        }
    }

    /**
     * Opens a preset-only accent dialog: no alpha slider, no hex text field, no recent colors and
     * no shades, so only the given colors can be chosen. The tag
     * "ColorSettingsFragment|launcher_theme" tells it apart from the per-element pickers, whose
     * tags end in their own key. Always returns false, which the click listener passes through.
     */
    public boolean showAccentColorPicker(int[] colors, Preference preference) {
        ColorPickerDialog.Builder builder =
                new ColorPickerDialog.Builder(settingsActivity, R.string.launcher_theme_accent_color);
        builder.dialogTitle = R.string.launcher_theme_accent_color;
        builder.showAlphaSlider = false;
        // Starts on the theme's current accent, not on a stored value, matching what
        // saveLauncherAccentColor writes during setup.
        builder.setColor(ThemeUtils.getAccentColor(settingsActivity));
        builder.editTextVisible = false;
        builder.recentColorsVisible = false;
        builder.presets = colors;
        builder.colorShades = null;
        builder.dialogTag = ColorSettingsFragment.class.getSimpleName() + "|launcher_theme";
        builder.show(settingsActivity);
        return false;
    }

    /**
     * Writes the accent directly into the private "projekt.launcher_preferences" file rather than
     * through PreferenceUtils, then refreshes the accent summary. getContext must be non-null, so
     * the fragment has to be attached when this runs.
     */
    public void saveLauncherAccentColor(int color) {
        Context context = getContext();
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("projekt.launcher_preferences",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("pref_launcher_accent_color", color);
        // commit writes synchronously, so the value is on disk before the summary updates; its
        // boolean result is not checked.
        editor.commit();
        updateColorSummary(color, launcherAccentColorPref);
    }

    /**
     * Turns a color int into a summary and caches it on the preference. The int -1 is the same bit
     * pattern as 0xFFFFFFFF, so opaque white shows the default text rather than a hex value.
     */
    public final void updateColorSummary(int color, ColorPickerPreference pref) {
        String summary;
        if (color == -1) {
            summary = getString(R.string.summary_default);
        } else {
            // Always eight digits, leading zeros included, so the alpha is the first two. For
            // example, 0xFF2196F3 becomes "FF2196F3", then "#2196F3".
            String hexColor = String.format("%08X", color);
            // Drop the alpha component from the displayed hex value
            int hexStartIndex = hexColor.length() >= 2 ? 2 : 0;
            summary = "#" + hexColor.substring(hexStartIndex);
        }
        pref.setSummary(summary);
        // The swatch is only redrawn when the value actually changes; the summary text above is
        // set on every call.
        if (color != pref.color) {
            pref.color = color;
            pref.notifyChanged();
        }
    }

    /**
     * Shared by every per-element picker: the title resource doubles as the dialog title, the
     * alpha flag controls the slider, and the dialog tag is the fragment's simple name, a bar, and
     * the key, e.g. "ColorSettingsFragment|dock_background". Presets are always allowed and the
     * hex text field is hidden.
     */
    public final void openColorPicker(int initialColor, String key, int title, boolean alpha) {
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(settingsActivity, title);
        builder.dialogTitle = title;
        builder.showAlphaSlider = alpha;
        builder.setColor(initialColor);
        builder.allowPresets = true;
        builder.editTextVisible = false;
        // The preset button's label is chosen from the same null check as the presets below, so
        // the label and the offered colors stay consistent.
        builder.presetButtonText = wallpaperColors != null ? R.string.preset_button_wallpaper
                : R.string.preset_button_material_colors;
        builder.dialogTag = ColorSettingsFragment.class.getSimpleName() + "|" + key;
        // When wallpaper colors exist they replace the presets and shades are cleared; otherwise
        // the builder keeps its own presets.
        if (wallpaperColors != null) {
            builder.presets = wallpaperColors;
            builder.colorShades = null;
        }
        builder.show(settingsActivity);
    }
}
