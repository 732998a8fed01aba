package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The general settings screen. It holds no settings yet.
 */
public class GeneralSettingsFragment extends PreferenceFragmentBase {

    public GeneralSettingsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.general_settings_fragment);
    }
}
