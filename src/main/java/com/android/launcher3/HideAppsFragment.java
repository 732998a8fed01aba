package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;

import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import java.util.Set;

import projekt.launcher.utils.CustomAppFilter;

/**
 * One switch per app; a checked switch hides the app from the drawer. The switches are not stored
 * themselves: they show and change the hidden-component set the drawer's filter reads.
 */
public class HideAppsFragment extends BaseFragment {

    public HideAppsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        Context context = requireContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        Set<String> hiddenApps = AppFilter.getHiddenApps(context);

        for (LauncherActivityInfo info : Utilities.getNonLauncherActivities(context)) {
            String component = info.getComponentName().flattenToString();
            SwitchPreference app = new SwitchPreference(context);
            app.setPersistent(false);
            app.setTitle(info.getLabel());
            app.setChecked(hiddenApps.contains(component));
            app.setOnPreferenceChangeListener((preference, newValue) -> {
                CustomAppFilter.applyComponentFilter(context, component, !(Boolean) newValue);
                return true;
            });
            screen.addPreference(app);
        }
        setPreferenceScreen(screen);
    }
}
