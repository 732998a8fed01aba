package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The theme screen. It holds no settings yet.
 */
public class ThemeFragment extends PreferenceFragmentBase {

    public ThemeFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.theme_fragment);
    }
}
