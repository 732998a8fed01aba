package com.android.launcher3;

import androidx.preference.Preference;

/**
 * Preference tree helpers.
 */
public final class PreferenceHelper {
    public static final PreferenceHelper INSTANCE = new PreferenceHelper();

    /** Removes the preference from the group that holds it. */
    public void removePreference(Preference preference) {
        preference.getParent().removePreference(preference);
    }
}
