/*
 * Builds the dock icon settings screen from an XML resource and keeps its controls in step with
 * one another. `onCreatePreferences` looks up the preferences, attaches listeners, sets starting
 * values and computes which controls are enabled. It also marks the dock text keys according to
 * the pro level. The two `update…` methods re-apply the enablement rules after a switch is
 * clicked, so the rules are written in three places and must match. `setDockTextColor` shows,
 * redraws and stores the chosen text color, and `onTextColorClicked` opens the picker that chooses
 * it. The `colorPreference` field is shared by all of them and must be set in
 * `onCreatePreferences` before the others run.
 */
package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class DockIconographyFragment extends IconPreviewFragment {

    /**
     * Keys of the dock text preferences, each marked as pro or not at the end of
     * `onCreatePreferences`; a key missing from the inflated screen is skipped.
     */
    public static final String[] DOCK_TEXT_PREFERENCE_KEYS = new String[]{"pref_enable_dock_icon_text",
            "pref_custom_dock_icon_text_scale", "pref_custom_dock_icon_text_color",
            "pref_custom_dock_icon_text_color_toggle", "pref_enable_icon_text_shadow_dock"};
    /**
     * Held in a field because it is removed from and re-added to the category, which it leaves
     * while hidden, so it cannot be found again by key.
     */
    public ColorPickerPreference colorPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A first launch has no saved state, so a fresh bundle is made and the put below always
        // has a target.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // Written before `super.onCreate` so that the bundle the parent class receives already
        // names this subclass.
        savedInstanceState.putString("bundle_extending_class", DockIconographyFragment.class.getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.dock_iconography_fragment);

        // Must run before `setDockTextColor` on the next lines, which reads this field.
        colorPreference = findPreference("pref_custom_dock_icon_text_color");
        colorPreference.setOnPreferenceClickListener(this::onTextColorClicked);
        setDockTextColor(iconSettings.getCustomDockIconTextColor());
        PreferenceCategory dockIconCategory = findPreference("dock_icon");
        SwitchPreference dockTextColorToggle = findPreference("pref_custom_dock_icon_text_color_toggle");
        // Returning true accepts the new value, so the switch stores it; the color row is shown
        // only while the switch is on.
        dockTextColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                dockIconCategory.addPreference(colorPreference);
                colorPreference.setEnabled(true);
            } else {
                dockIconCategory.removePreference(colorPreference);
            }

            return true;
        });
        // The starting visibility mirrors the stored setting, because the change listener only
        // fires on later toggles.
        if (iconSettings.isCustomDockIconTextColorEnabled()) {
            dockIconCategory.addPreference(colorPreference);
        } else {
            dockIconCategory.removePreference(colorPreference);
        }

        SeekbarPreference iconSize = findPreference("pref_custom_dock_icon_size");
        // The stored size is a fraction shown as a percent: 1.25 becomes 125, and the int cast
        // drops any further digits.
        iconSize.value = (int) (iconSettings.getCustomDockIconSize() * 100);

        SeekbarPreference dockTextScale = findPreference("pref_custom_dock_icon_text_scale");
        dockTextScale.value = (int) (iconSettings.getCustomDockIconTextScale() * 100);

        SwitchPreference enableTextShadow = findPreference("pref_enable_icon_text_shadow_dock");

        SwitchPreference enableDockDrawerTextPreference = findPreference("pref_enable_dock_icon_text");
        enableDockDrawerTextPreference.setOnPreferenceClickListener(preference -> updateTextPreferences(
                enableDockDrawerTextPreference, dockTextScale, enableTextShadow, dockTextColorToggle, preference));

        SwitchPreference enableCustomDockTextColorPreference = findPreference("pref_enable_custom_dock_icon_text_color");
        enableCustomDockTextColorPreference.setOnPreferenceClickListener(preference -> updateCustomColorPreferences(enableDockDrawerTextPreference,
                enableCustomDockTextColorPreference, dockTextScale, iconSize, enableTextShadow, dockTextColorToggle, preference));

        // Enablement rules: color, text scale, shadow and the color toggle need both the dock text
        // switch and the custom switch on; the dock text switch and icon size need only the custom
        // switch. `updateCustomColorPreferences` repeats these rules.
        colorPreference.setEnabled(enableDockDrawerTextPreference.isChecked()
                && enableCustomDockTextColorPreference.isChecked());
        dockTextScale.setEnabled(enableDockDrawerTextPreference.isChecked()
                && enableCustomDockTextColorPreference.isChecked());
        enableDockDrawerTextPreference.setEnabled(enableCustomDockTextColorPreference.isChecked());
        iconSize.setEnabled(enableCustomDockTextColorPreference.isChecked());
        enableTextShadow.setEnabled(enableDockDrawerTextPreference.isChecked()
                && enableCustomDockTextColorPreference.isChecked());
        dockTextColorToggle.setEnabled(enableCustomDockTextColorPreference.isChecked()
                && enableDockDrawerTextPreference.isChecked());
        if (colorPreference != null)
            colorPreference.setEnabled(enableCustomDockTextColorPreference.isChecked()
                    && enableDockDrawerTextPreference.isChecked());

        // Registers this fragment, as a shared preference listener, on the launcher's preferences.
        LauncherPreferences.getPrefs(requireContext()).registerOnSharedPreferenceChangeListener(this);

        for (String key : DOCK_TEXT_PREFERENCE_KEYS) {
            Preference preference = findPreference(key);
            if (preference != null) {
                // The preference is passed `true` only when the pro level equals the number parsed
                // from `AppConfig.versionNumber`.
                int statusCode = Utilities.getProLevel();
                Utilities.setProPreferenceState(requireActivity(), preference, statusCode == Integer.parseInt(AppConfig.versionNumber));
            }
        }
    }

    /**
     * Recomputes all of the enablement rules after the custom switch is clicked. It returns false,
     * so the click is not consumed and normal preference handling goes on.
     */
    public boolean updateCustomColorPreferences(SwitchPreference enableDockDrawerTextPreference,
                                                SwitchPreference enableCustomDockTextColorPreference, SeekbarPreference dockTextScale,
                                                SeekbarPreference iconSize, SwitchPreference enableTextShadow,
                                                SwitchPreference dockTextColorToggle, Preference preference) {
        colorPreference.setEnabled(enableDockDrawerTextPreference.isChecked()
                && enableCustomDockTextColorPreference.isChecked());
        dockTextScale.setEnabled(enableDockDrawerTextPreference.isChecked()
                && enableCustomDockTextColorPreference.isChecked());
        enableDockDrawerTextPreference.setEnabled(enableCustomDockTextColorPreference.isChecked());
        iconSize.setEnabled(enableCustomDockTextColorPreference.isChecked());
        enableTextShadow.setEnabled(enableDockDrawerTextPreference.isChecked()
                && enableCustomDockTextColorPreference.isChecked());
        dockTextColorToggle.setEnabled(enableCustomDockTextColorPreference.isChecked()
                && enableDockDrawerTextPreference.isChecked());
        if (colorPreference != null)
            colorPreference.setEnabled(enableCustomDockTextColorPreference.isChecked()
                    && enableDockDrawerTextPreference.isChecked());
        return false;
    }

    /**
     * Reads only the dock text switch. That is enough because that switch is enabled only while
     * the custom switch is on, and a disabled preference gets no clicks. So whenever this runs,
     * the two-switch rule reduces to this one switch.
     */
    public boolean updateTextPreferences(SwitchPreference enableDockDrawerTextPreference,
                                         SeekbarPreference dockTextScale, SwitchPreference enableTextShadow,
                                         SwitchPreference dockTextColorToggle, Preference preference) {
        colorPreference.setEnabled(enableDockDrawerTextPreference.isChecked());
        dockTextScale.setEnabled(enableDockDrawerTextPreference.isChecked());
        enableTextShadow.setEnabled(enableDockDrawerTextPreference.isChecked());
        dockTextColorToggle.setEnabled(enableDockDrawerTextPreference.isChecked());
        if (colorPreference != null)
            colorPreference.setEnabled(enableDockDrawerTextPreference.isChecked());
        return false;
    }

    public boolean onTextColorClicked(Preference preference) {
        // The picker shows the stored dock text color, with no alpha slider and no presets.
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(requireContext(),
                R.string.iconography_drawer_text_color_picker);
        builder.dialogTitle = R.string.iconography_drawer_text_color_picker;
        builder.showAlphaSlider = false;
        builder.setColor(iconSettings.getCustomDockIconTextColor());
        builder.allowPresets = false;
        // The tag marks the picked color as the dock text color, apart from other pickers under
        // the same class name.
        builder.dialogTag = IconPreviewFragment.class.getSimpleName() + "|dock_icon_text_color";
        builder.show(requireActivity());

        return false;
    }

    /**
     * Shows, redraws and stores a color given as ARGB.
     */
    public void setDockTextColor(int color) {
        // For example, 0xFF2196F3 gives "FF2196F3", and dropping the first two characters (the
        // alpha byte) leaves the summary "#2196F3".
        String hex = Integer.toHexString(color).toUpperCase();
        colorPreference.setSummary("#" + hex.substring(2));

        // Redraws only when the color really changed, since `notifyChanged` rebinds the row.
        if (color != colorPreference.color) {
            colorPreference.color = color;
            colorPreference.notifyChanged();
        }

        // Stores the color under the same key that the color preference uses.
        PreferenceUtils.setPreferenceInt(iconSettings.prefs, "editor", "pref_custom_dock_icon_text_color", color);
    }
}
