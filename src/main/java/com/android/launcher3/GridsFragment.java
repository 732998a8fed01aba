package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.SeekBarPreference;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * The grids screen: drawer columns and dock pages.
 */
public class GridsFragment extends PreferenceFragmentBase {

    public GridsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.grids_fragment);

        // The column count has no fixed default (the device profile supplies it), so the slider
        // starts at the count the launcher uses now.
        SeekBarPreference drawerColumns = findPreference("pref_drawer_columns");
        drawerColumns.setValue(App.getLauncherPreferences().getDrawerColumns());
    }
}
