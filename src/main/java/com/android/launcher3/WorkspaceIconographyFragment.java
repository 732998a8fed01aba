/*
 * Builds the workspace icon and label settings screen from its XML, wires the text colour picker
 * to its toggle, loads the two seekbars from the icon settings and keeps dependent preferences
 * enabled or disabled by two switches. onCreate must tag the bundle before the superclass runs,
 * and in onCreatePreferences colorPreference must be found before setWorkspaceTextColor uses it. A
 * colour picked in the dialog comes back through its tag and ends in setWorkspaceTextColor, which
 * updates the summary, the swatch and the stored value.
 */
package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

/**
 * Settings screen for the workspace icon and label options, the workspace sibling of the app
 * drawer screen.
 */
public class WorkspaceIconographyFragment extends IconPreviewFragment {

    /**
     * Keys put through the pro-state check at the end of onCreatePreferences.
     */
    public static final String[] PREFERENCE_KEYS = new String[]{"pref_enable_workspace_icon_text",
            "pref_custom_workspace_icon_text_scale", "pref_custom_workspace_icon_text_color",
            "pref_custom_workspace_icon_text_color_toggle", "pref_enable_icon_multiple_lines_workspace"};
    /**
     * Kept in a field while it is out of its category, so the toggle can add it back and
     * setWorkspaceTextColor can still update it.
     */
    public ColorPickerPreference colorPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass reads the extending class name from the bundle.
        if (savedInstanceState == null) {
            // A fresh bundle on first creation, so the class name can be put in every time.
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putString("bundle_extending_class", WorkspaceIconographyFragment.class.getSimpleName());
        // Runs after the put so the superclass finds the key.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.workspace_iconography_fragment);
        colorPreference = findPreference("pref_custom_workspace_icon_text_color");
        colorPreference.setOnPreferenceClickListener(this::onColorPickerClick);
        // Needs colorPreference, so it must follow the findPreference above.
        setWorkspaceTextColor(iconSettings.getCustomWorkspaceIconTextColor());
        final PreferenceCategory category = findPreference("workspace_icon");
        final SwitchPreference colorToggle = findPreference("pref_custom_workspace_icon_text_color_toggle");
        // The picker is in the category only while the color toggle is on.
        colorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            // newValue is the switch's new state as a Boolean.
            if ((Boolean) newValue) {
                category.addPreference(colorPreference);
                colorPreference.setEnabled(true);
            } else {
                category.removePreference(colorPreference);
            }
            // Returning true lets the toggle store its new value.
            return true;
        });
        // The first placement follows the stored toggle, which counts as off when unset.
        if (iconSettings.prefs.getBoolean("pref_custom_workspace_icon_text_color_toggle", false)) {
            category.addPreference(colorPreference);
        } else {
            category.removePreference(colorPreference);
        }
        final SeekbarPreference iconSize = findPreference("pref_custom_workspace_icon_size");
        // Settings hold a scale and the seekbar holds a percentage: 0.85 becomes 85, and the cast
        // truncates, so 0.857 also gives 85.
        iconSize.value = (int) (iconSettings.getCustomWorkspaceIconSize() * 100);
        final SeekbarPreference textScale = findPreference("pref_custom_workspace_icon_text_scale");
        textScale.value = (int) (iconSettings.getCustomWorkspaceIconTextScale() * 100);
        final Preference multipleLines = findPreference("pref_enable_icon_multiple_lines_workspace");
        final SwitchPreference labelSwitch = findPreference("pref_enable_workspace_icon_text");
        final SwitchPreference customSwitch = findPreference("pref_enable_custom_workspace_icon_text_color");
        // The label switch and the icon size follow the custom switch alone. Text scale,
        // multi-line, the color toggle and the picker need both switches.
        final Preference.OnPreferenceClickListener updateStates = preference -> {
            // A switch toggles before its click listener runs, so isChecked already reads the new
            // state here.
            labelSwitch.setEnabled(customSwitch.isChecked());
            iconSize.setEnabled(customSwitch.isChecked());
            textScale.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
            multipleLines.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
            colorToggle.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
            colorPreference.setEnabled(labelSwitch.isChecked() && customSwitch.isChecked());
            // Returning false leaves the click to the preference's own handling.
            return false;
        };
        labelSwitch.setOnPreferenceClickListener(updateStates);
        customSwitch.setOnPreferenceClickListener(updateStates);
        // Applies the states once for the stored values; the listener never reads its argument, so
        // null is accepted.
        updateStates.onPreferenceClick(null);
        LauncherPreferences.getPrefs(requireContext()).registerOnSharedPreferenceChangeListener(this);
        for (String key : PREFERENCE_KEYS) {
            final Preference preference = findPreference(key);
            // Keys absent from the XML are skipped.
            if (preference != null) {
                // Integer.parseInt throws NumberFormatException when versionNumber is not a plain
                // number.
                Utilities.setProPreferenceState(requireActivity(), preference,
                        Utilities.getProLevel() == Integer.parseInt(AppConfig.versionNumber));
            }
        }
    }

    public void setWorkspaceTextColor(int color) {
        // Drops the alpha byte: 0xFF336699 is shown as "#336699".
        colorPreference.setSummary("#" + Integer.toHexString(color).toUpperCase().substring(2));
        // The swatch is only redrawn when the colour really changed.
        if (color != colorPreference.color) {
            colorPreference.color = color;
            colorPreference.notifyChanged();
        }
        // Stores the colour on every call, also when it matched the swatch.
        PreferenceUtils.setPreferenceInt(iconSettings.prefs, "editor", "pref_custom_workspace_icon_text_color", color);
    }

    /**
     * RGB picker without presets. Its tag routes the picked color back to setWorkspaceTextColor.
     */
    public boolean onColorPickerClick(Preference preference) {
        final ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(requireContext(),
                R.string.iconography_drawer_text_color_picker);
        builder.dialogTitle = R.string.iconography_drawer_text_color_picker;
        builder.allowPresets = false;
        builder.setColor(iconSettings.getCustomWorkspaceIconTextColor());
        builder.showAlphaSlider = false;
        // The prefix is IconPreviewFragment's name, not this class's.
        builder.dialogTag = IconPreviewFragment.class.getSimpleName() + "|workspace_icon_text_color";
        builder.show(requireActivity());
        // Returning false lets the preference's default click handling run after the dialog opens.
        return false;
    }
}
