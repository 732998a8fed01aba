package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The per-app fingerprint lock screen, opened after authentication. It holds no settings yet.
 */
public class BiometricsPerAppFragment extends BaseFragment {

    public BiometricsPerAppFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.biometrics_per_app_fragment);
    }
}
