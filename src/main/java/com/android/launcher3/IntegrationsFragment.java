package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.SwitchPreference;

import projekt.launcher.R;

/**
 * The integrations screen. Sesame opens it with its config action; on Sesame's first run the
 * Sesame features are switched on.
 */
public class IntegrationsFragment extends PreferenceFragmentBase {

    public IntegrationsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.integrations_fragment);

        if (requireArguments().getBoolean("first_run")) {
            for (String key : new String[] {"pref_enable_sesame_search",
                    "pref_enable_sesame_workspace_search", "pref_enable_sesame_longpress"}) {
                ((SwitchPreference) findPreference(key)).setChecked(true);
            }
        }
    }
}
