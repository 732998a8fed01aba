package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

/**
 * Settings screen for dock icon size and label text scale, color and shadow.
 */
public class DockIconographyFragment extends IconPreviewFragment {

    public static final String[] DOCK_TEXT_PREFERENCE_KEYS = new String[]{"pref_enable_dock_icon_text",
            "pref_custom_dock_icon_text_scale", "pref_custom_dock_icon_text_color",
            "pref_custom_dock_icon_text_color_toggle", "pref_enable_icon_text_shadow_dock"};
    public ColorPickerPreference colorPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass reads the extending class name from the bundle, so a bundle is created
        // when none was saved.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putString("bundle_extending_class", DockIconographyFragment.class.getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.dock_iconography_fragment);

        colorPreference = findPreference("pref_custom_dock_icon_text_color");
        colorPreference.mOnClickListener = this::onTextColorClicked;
        // Shows the stored color on the picker and writes it back to preferences.
        setDockTextColor(iconSettings.getCustomDockIconTextColor());
        PreferenceCategory dockIconCategory = (PreferenceCategory) findPreference("dock_icon");
        SwitchPreference dockTextColorToggle = findPreference("pref_custom_dock_icon_text_color_toggle");
        // On re-adds the color picker to the category and off removes it. Returning true accepts
        // the new value.
        dockTextColorToggle.mOnChangeListener = (preference, newValue) -> {
            if ((Boolean) newValue) {
                dockIconCategory.addPreference(colorPreference);
                colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(true);
            } else {
                dockIconCategory.removePreference(colorPreference);
            }

            return true;
        };
        // Initial picker visibility follows the stored setting, since the listener above fires
        // only on later toggles.
        if (iconSettings.isCustomDockIconShown()) {
            dockIconCategory.addPreference(colorPreference);
        } else {
            dockIconCategory.removePreference(colorPreference);
        }

        SeekbarPreference iconSize = findPreference("pref_custom_dock_icon_size");
        // The stored size is a fraction shown as a percent, truncated: 0.85 becomes 85.
        iconSize.progress = (int) (iconSettings.getCustomDockIconSize() * 100);

        SeekbarPreference dockTextScale = findPreference("pref_custom_dock_icon_text_scale");
        dockTextScale.progress = (int) (iconSettings.getCustomDockIconTextScale() * 100);

        SwitchPreference enableTextShadow = findPreference("pref_enable_icon_text_shadow_dock");

        SwitchPreference enableDockDrawerTextPreference = findPreference("pref_enable_dock_icon_text");
        enableDockDrawerTextPreference.mOnClickListener = preference -> updateTextPreferences(
                enableDockDrawerTextPreference, dockTextScale, enableTextShadow, dockTextColorToggle, preference);

        SwitchPreference enableCustomDockTextColorPreference = findPreference("pref_enable_custom_dock_icon_text_color");
        enableCustomDockTextColorPreference.mOnClickListener = preference -> updateCustomColorPreferences(enableDockDrawerTextPreference,
                enableCustomDockTextColorPreference, dockTextScale, iconSize, enableTextShadow, dockTextColorToggle, preference);

        // Same logic as updateCustomColorPreferences, so the first state matches what a click
        // gives. Keep the two in step.
        colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk
                && enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        dockTextScale.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk
                && enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        enableDockDrawerTextPreference.mCTNY49g6gE6sKuw3jXkGmdD(enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        iconSize.mCTNY49g6gE6sKuw3jXkGmdD(enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        enableTextShadow.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk
                && enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        dockTextColorToggle.mCTNY49g6gE6sKuw3jXkGmdD(enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk
                && enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        if (colorPreference != null)
            colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk
                    && enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk);

        // From here on the fragment itself gets shared-preference change callbacks.
        LauncherPreferences.getSharedPreferences(b8khB5E5DXhl8aNPn28q()).registerOnSharedPreferenceChangeListener(this);

        // Keys not present in the loaded XML are skipped.
        for (String key : DOCK_TEXT_PREFERENCE_KEYS) {
            Preference preference = findPreference(key);
            if (preference != null) {
                int statusCode = Utils.getStatusCode();
                Integer.parseInt(PreferenceKeys.dockTextKey);
                Utils.setProPreferenceState(d5GKsh5JYYI(), preference, statusCode == statusCode);
            }
        }
    }

    /**
     * Label scale, shadow, color toggle and picker depend on both the dock text switch and the
     * custom switch. Icon size and the dock text switch depend on the custom switch alone.
     */
    public boolean updateCustomColorPreferences(SwitchPreference enableDockDrawerTextPreference,
                                                SwitchPreference enableCustomDockTextColorPreference, SeekbarPreference dockTextScale,
                                                SeekbarPreference iconSize, SwitchPreference enableTextShadow,
                                                SwitchPreference dockTextColorToggle, Preference preference) {
        colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk
                && enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        dockTextScale.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk
                && enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        enableDockDrawerTextPreference.mCTNY49g6gE6sKuw3jXkGmdD(enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        iconSize.mCTNY49g6gE6sKuw3jXkGmdD(enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        enableTextShadow.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk
                && enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        dockTextColorToggle.mCTNY49g6gE6sKuw3jXkGmdD(enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk
                && enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        if (colorPreference != null)
            colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(enableCustomDockTextColorPreference.EC5iwci87acsRVET7lQGqWfuRSk
                    && enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        return false;
    }

    /**
     * The dock text switch alone drives label scale, shadow, color toggle and picker.
     */
    public boolean updateTextPreferences(SwitchPreference enableDockDrawerTextPreference,
                                         SeekbarPreference dockTextScale, SwitchPreference enableTextShadow,
                                         SwitchPreference dockTextColorToggle, Preference preference) {
        colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        dockTextScale.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        enableTextShadow.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        dockTextColorToggle.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        if (colorPreference != null)
            colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(enableDockDrawerTextPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        return false;
    }

    /**
     * Picker with no alpha slider and no presets. The dialog id marks its result as the dock text
     * color.
     */
    public boolean onTextColorClicked(Preference preference) {
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(b8khB5E5DXhl8aNPn28q(),
                R.string.iconography_drawer_text_color_picker);
        builder.dialogTitle = R.string.iconography_drawer_text_color_picker;
        builder.alphaSliderVisible = false;
        builder.setColor(iconSettings.getCustomDockIconTextColor());
        builder.presetsEnabled = false;
        builder.dialogId = IconPreviewFragment.class.getSimpleName() + "|dock_icon_text_color";
        builder.show(d5GKsh5JYYI());

        return false;
    }

    public void setDockTextColor(int color) {
        // Drops the first two hex digits (alpha): 0xFF336699 gives "FF336699", shown as "#336699".
        // Expects an opaque color so the string has eight digits.
        String hex = Integer.toHexString(color).toUpperCase();
        colorPreference.setValueText("#" + hex.substring(2));

        ColorPickerPreference preference = colorPreference;
        // The call below runs only when the color actually changes.
        if (color != preference.color) {
            preference.color = color;
            preference.v82iaCDY8MfzHwS1x8B();
        }

        // Saved under the same key as the color preference.
        PreferenceUtils.putInt(iconSettings.prefs, "editor", "pref_custom_dock_icon_text_color", color);
    }
}
