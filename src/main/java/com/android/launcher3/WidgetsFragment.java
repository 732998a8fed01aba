package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The widgets screen: the glance widget in the dock, events and weather.
 */
public class WidgetsFragment extends PreferenceFragmentBase {

    public WidgetsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.widgets_fragment);
    }
}
