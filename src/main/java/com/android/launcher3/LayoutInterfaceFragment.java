package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The home screen (desktop) screen: search bar, feed page, system bars and wallpaper dimming.
 */
public class LayoutInterfaceFragment extends PreferenceFragmentBase {

    public LayoutInterfaceFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.layout_interface_fragment);
    }
}
