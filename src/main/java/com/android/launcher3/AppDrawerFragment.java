package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The app drawer screen: search bar, suggestions, folders, hidden apps and blur.
 */
public class AppDrawerFragment extends PreferenceFragmentBase {

    public AppDrawerFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.app_drawer_fragment);
    }
}
