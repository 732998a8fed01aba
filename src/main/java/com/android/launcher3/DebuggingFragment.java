package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The debugging screen. It holds no settings yet.
 */
public class DebuggingFragment extends PreferenceFragmentBase {

    public DebuggingFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.debugging_fragment);
    }
}
