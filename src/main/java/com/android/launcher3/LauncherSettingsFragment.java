package com.android.launcher3;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.karumi.dexter.Dexter;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * The dock screen. The dock search bar switch changes only once the storage permission is granted:
 * StoragePermissionListener then stores the new state and shows or removes the search logo option.
 */
public class LauncherSettingsFragment extends PreferenceFragmentBase
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public PreferenceGroup searchBarCategory;
    public Preference searchLogoPref;
    public LauncherPreferences iconSettings;

    public LauncherSettingsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.launcher_settings_fragment);
        iconSettings = App.getLauncherPreferences();
        searchBarCategory = findPreference("dock_search_bar_category");
        searchLogoPref = findPreference("pref_show_search_bar_original_g");

        // the logo option is only offered while the dock search bar is shown
        if (!iconSettings.isDockSearchBarShown()) {
            searchBarCategory.removePreference(searchLogoPref);
        }

        findPreference("pref_show_dock_search_bar").setOnPreferenceChangeListener((preference, newValue) -> {
            Dexter.withContext(requireContext())
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new StoragePermissionListener(this, newValue))
                    .check();
            // the permission listener decides and stores the value
            return false;
        });
        iconSettings.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The switch returns false to its change, so it follows the stored value once the permission
     * listener has written it.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("pref_show_dock_search_bar".equals(key)) {
            SwitchPreference dockSearchBar = findPreference(key);
            dockSearchBar.setChecked(iconSettings.isDockSearchBarShown());
        }
    }

    @Override
    public void onDestroy() {
        iconSettings.prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
