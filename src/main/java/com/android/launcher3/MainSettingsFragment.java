/*
 * Inflates the main settings XML, then gives each listed key a click listener that asks
 * SettingsActivity to navigate to a fragment built by that key's supplier; the XML must be added
 * first, since findPreference only finds inflated entries.
 */
package com.android.launcher3;

import android.os.Bundle;

import java.util.function.Supplier;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;

/**
 * The first settings screen: one entry per screen, grouped by theme, layout, behaviour,
 * integrations and advanced. Each entry opens a new instance of its screen.
 */
public class MainSettingsFragment extends BaseFragment {

    public MainSettingsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.main_settings_fragment);

        link("colors_fragment", ColorSettingsFragment::new);
        link("iconography_fragment", IconographyPreferenceFragment::new);
        link("typography_fragment", TypographyFragment::new);
        link("grids_fragment", GridsFragment::new);
        link("interface_fragment", InterfaceSettingsFragment::new);
        link("widgets_fragment", WidgetsFragment::new);
        link("animations_fragment", AnimationsFragment::new);
        link("gestures_fragment", GesturesFragment::new);
        link("integrations_fragment", IntegrationsFragment::new);
        link("debugging_fragment", DebuggingFragment::new);
    }

    /**
     * The supplier runs inside the listener, so the fragment is built at click time; each key must
     * exist in main_settings_fragment, or findPreference returns null here.
     */
    private void link(String key, Supplier<BaseFragment> screen) {
        findPreference(key).setOnPreferenceClickListener(preference -> {
            // The host activity must be a SettingsActivity, or this cast throws.
            SettingsActivity.navigateTo((SettingsActivity) requireActivity(), screen.get());
            // True marks the click as handled.
            return true;
        });
    }
}
