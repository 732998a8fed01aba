package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The typography screen. It holds no settings yet.
 */
public class TypographyFragment extends PreferenceFragmentBase {

    public TypographyFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.typography_fragment);
    }
}
