package com.android.launcher3;

import androidx.preference.PreferenceManager;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

/**
 * Writes the defaults of the settings XMLs that are not stored yet into the launcher prefs file
 * ("projekt.launcher_preferences"), so LauncherPreferences reads what the screens show even
 * before a screen was opened.
 */
public class SettingsHelper {

    public final SettingsActivity activity;
    public int[] screens;

    public SettingsHelper(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Lists the XMLs that hold settings with defaults.
     */
    public void init() {
        screens = new int[]{
                R.xml.color_preferences,
                R.xml.iconography_preferences,
                R.xml.interface_preferences,
                R.xml.appdrawer_iconography_fragment,
                R.xml.dock_iconography_fragment,
                R.xml.folder_iconography_fragment,
                R.xml.workspace_iconography_fragment,
                R.xml.animations_fragment,
                R.xml.app_drawer_fragment,
                R.xml.gestures_fragment,
                R.xml.grids_fragment,
                R.xml.integrations_fragment,
                R.xml.launcher_settings_fragment,
                R.xml.layout_interface_fragment,
                R.xml.pages_overview_fragment,
                R.xml.widgets_fragment
        };
    }

    /**
     * readAgain is true because the library keeps one "defaults set" flag for all files, so
     * false would stop after the first XML. Values already stored are never overwritten.
     */
    public void load() {
        for (int screen : screens) {
            PreferenceManager.setDefaultValues(activity, screen, true);
        }
    }
}
