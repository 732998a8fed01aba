/*
 * A settings screen that adds the preferences defined in the animations_fragment XML resource and
 * adds no behavior of its own.
 */
package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The animations screen: the animation speed.
 */
public class AnimationsFragment extends PreferenceFragmentBase {

    public AnimationsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.animations_fragment);
    }
}
