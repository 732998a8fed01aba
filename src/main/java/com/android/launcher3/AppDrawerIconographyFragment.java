/*
 * Builds the app drawer icon label settings screen and keeps its controls consistent with each
 * other and with the stored icon settings. onCreatePreferences inflates the layout, keeps the
 * color picker in colorPreference, loads the saved size, scale and color values, and attaches
 * listeners. Label switch clicks run updateTextColorPrefs, custom switch clicks run
 * updateCustomTextColorPrefs, and the color toggle adds the picker to or removes it from the
 * drawer_icon category. The picker's click opens a color dialog, and setTextColor shows and saves
 * a color. onCreate must put this class's name into the bundle before the superclass runs, and
 * colorPreference must be set before setTextColor or either update method is called.
 */
package com.android.launcher3;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class AppDrawerIconographyFragment
        extends IconPreviewFragment
{
    /**
     * Each key is passed to Utilities.setProPreferenceState at the end of
     * onCreatePreferences. A key with no matching preference in the layout is skipped.
     */
    public static final String[] PREFERENCE_KEYS;

    static {
        PREFERENCE_KEYS = new String[] { "pref_enable_app_drawer_label_label", "pref_custom_icon_text_scale", "pref_custom_icon_text_color", "pref_custom_icon_text_color_toggle", "pref_enable_icon_multiple_lines" };
    }

    /**
     * Set from the layout in onCreatePreferences. It stays referenced even while the toggle has
     * removed it from its category, so re-adding or enabling it always acts on this same object.
     */
    public ColorPickerPreference colorPreference;

    public void setTextColor(final int color) {
        // The summary drops the first two hex digits of the ARGB value. For example, 0xFF336699
        // gives "ff336699", which is upper-cased to "FF336699" and shown as #336699.
        this.colorPreference.setSummary("#" + Integer.toHexString(color).toUpperCase().substring(2));
        // The stored color is updated, and notifyChanged called, only when the color
        // changes. The value is written to prefs every time.
        if (color != this.colorPreference.color) {
            this.colorPreference.color = color;
            this.colorPreference.notifyChanged();
        }
        PreferenceUtils.setPreferenceInt(iconSettings.prefs, "editor", "pref_custom_icon_text_color", color);
    }

    /**
     * Every dependent preference takes the label switch's isChecked() value.
     * Always returns false.
     */
    public boolean updateTextColorPrefs(final SwitchPreference labelSwitch, final SeekbarPreference textScale, final Preference multipleLinesPreference, final SwitchPreference colorToggle, final Preference clicked) {
        this.colorPreference.setEnabled(labelSwitch.isChecked());
        textScale.setEnabled(labelSwitch.isChecked());
        multipleLinesPreference.setEnabled(labelSwitch.isChecked());
        colorToggle.setEnabled(labelSwitch.isChecked());
        if (colorPreference != null) {
            colorPreference.setEnabled(labelSwitch.isChecked());
        }
        // Returning false leaves the click unconsumed, so the preference's own click handling
        // still continues after this listener.
        return false;
    }

    /**
     * The label switch and the icon size seekbar follow customSwitch alone. Text scale,
     * multi-line, the color toggle and the picker need both switches.
     */
    public boolean updateCustomTextColorPrefs(final SwitchPreference labelSwitch, final SwitchPreference customSwitch, final SeekbarPreference iconSize, final SeekbarPreference textScale, final Preference multipleLinesPreference, final SwitchPreference colorToggle, final Preference clicked) {
        labelSwitch.setEnabled(customSwitch.isChecked());
        iconSize.setEnabled(customSwitch.isChecked());
        // For example, with customSwitch on and labelSwitch off, the label switch and icon size
        // stay enabled, while text scale, multi-line, the toggle and the picker are disabled.
        this.colorPreference.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
        textScale.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
        multipleLinesPreference.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
        colorToggle.setEnabled(customSwitch.isChecked() && labelSwitch.isChecked());
        if (colorPreference != null) {
            colorPreference.setEnabled(customSwitch.isChecked() && labelSwitch.isChecked());
        }
        return false;
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // The layout must be inflated first, because each findPreference below looks its key up in
        // it and the picker must exist before setTextColor uses it.
        this.addPreferencesFromResource(R.xml.appdrawer_iconography_fragment);
        this.colorPreference = this.findPreference("pref_custom_icon_text_color");
        this.colorPreference.setOnPreferenceClickListener(this::onColorPickerClick);
        this.setTextColor(iconSettings.getCustomIconTextColor());
        final PreferenceCategory preferenceCategory = this.findPreference("drawer_icon");
        final SwitchPreference colorToggle = this.findPreference("pref_custom_icon_text_color_toggle");
        // Returning true accepts the new toggle value. Re-adding the picker also enables it,
        // because enable calls reach it even while it is out of the category.
        colorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean)newValue) {
                preferenceCategory.addPreference(this.colorPreference);
                this.colorPreference.setEnabled(true);
            }
            else {
                preferenceCategory.removePreference(this.colorPreference);
            }
            return true;
        });
        // The picker's initial visibility follows the saved toggle value, and it is hidden when
        // nothing is stored.
        if (iconSettings.prefs.getBoolean("pref_custom_icon_text_color_toggle", false)) {
            preferenceCategory.addPreference(this.colorPreference);
        }
        else {
            preferenceCategory.removePreference(this.colorPreference);
        }
        final SeekbarPreference iconSize = this.findPreference("pref_custom_icon_size");
        // The stored size and scale are fractions, while the seekbars hold whole percents, so
        // 1.25f becomes 125 and any part of a percent is truncated by the cast.
        iconSize.value = (int)(iconSettings.getCustomIconSize() * 100.0f);
        final SeekbarPreference textScale = this.findPreference("pref_custom_icon_text_scale");
        textScale.value = (int)(iconSettings.getCustomIconTextScale() * 100.0f);
        final Preference multipleLinesPreference = this.findPreference("pref_enable_icon_multiple_lines");
        final SwitchPreference labelSwitch = this.findPreference("pref_enable_app_drawer_label_label");
        // The lambdas capture these local preferences, so the update methods act on the instances
        // found here.
        labelSwitch.setOnPreferenceClickListener(clicked -> this.updateTextColorPrefs(labelSwitch, textScale, multipleLinesPreference, colorToggle, clicked));
        final SwitchPreference customSwitch = this.findPreference("pref_enable_custom_icon_text_color");
        customSwitch.setOnPreferenceClickListener(clicked -> this.updateCustomTextColorPrefs(labelSwitch, customSwitch, iconSize, textScale, multipleLinesPreference, colorToggle, clicked));
        // Applies the same enable rules as updateCustomTextColorPrefs once at startup, so the
        // screen matches the saved switch states before any click.
        labelSwitch.setEnabled(customSwitch.isChecked());
        iconSize.setEnabled(customSwitch.isChecked());
        this.colorPreference.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
        textScale.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
        multipleLinesPreference.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
        colorToggle.setEnabled(customSwitch.isChecked() && labelSwitch.isChecked());
        if (colorPreference != null) {
            colorPreference.setEnabled(customSwitch.isChecked() && labelSwitch.isChecked());
        }
        // Registers this fragment for changes to the launcher's shared preferences.
        LauncherPreferences.getPrefs(this.requireContext()).registerOnSharedPreferenceChangeListener(this);
        final String[] preferenceKeys = AppDrawerIconographyFragment.PREFERENCE_KEYS;

        // Apply the pro feature state to each gated preference
        for (final String key : preferenceKeys) {
            final Preference gatedPreference = this.findPreference(key);
            if (gatedPreference != null) {
                final FragmentActivity manager = this.requireActivity();
                final int state = Utilities.getProLevel();
                if (AppConfig.instance == null) {
                    throw null;
                }
                // A gated preference is marked available only when the pro level equals
                // versionNumber parsed as an integer. A non-numeric versionNumber makes parseInt
                // throw NumberFormatException.
                Utilities.setProPreferenceState(manager, gatedPreference, state == Integer.parseInt(AppConfig.versionNumber));
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The superclass reads the extending class name from the bundle, so a null bundle is
        // replaced and the name stored before the super call.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("bundle_extending_class", AppDrawerIconographyFragment.class.getSimpleName());
        super.onCreate(bundle);
    }

    /**
     * Opens a dialog preset to the saved text color, with presets and the alpha slider turned off,
     * to match the summary that drops alpha. The chosen color is not applied in this method, and
     * returning false leaves the click unconsumed.
     */
    public boolean onColorPickerClick(final Preference preference) {
        final ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this.requireContext(), R.string.iconography_drawer_text_color_picker);
        builder.dialogTitle = R.string.iconography_drawer_text_color_picker;
        builder.allowPresets = false;
        builder.setColor(iconSettings.getCustomIconTextColor());
        builder.showAlphaSlider = false;
        builder.dialogTag = IconPreviewFragment.class.getSimpleName() + "|" + "app_drawer_icon_text_color";
        builder.show(this.requireActivity());
        return false;
    }
}
