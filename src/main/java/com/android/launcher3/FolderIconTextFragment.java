/*
 * Builds the folder icon settings screen from an XML preference resource and keeps its controls
 * consistent with each other. Setup in onCreatePreferences looks up each preference, loads the
 * stored size, text scale and text colour, and wires click and change listeners. The shared
 * colorPickerPref field must be assigned there before setFolderTextColor or either sync method
 * runs. Enabled states depend on two switches, the folder tweaks switch and the folder text
 * switch, and the colour toggle separately adds or removes the colour picker from its category.
 * Finally each text-related key is passed through a check that compares the pro level with the app
 * version number.
 */
package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class FolderIconTextFragment extends IconPreviewFragment {

    /**
     * Assigned in onCreatePreferences and read by setFolderTextColor and both sync methods, so it
     * must be set before any of them is called.
     */
    public ColorPickerPreference colorPickerPref;

    /**
     * Shows the colour as a six-digit hex summary, refreshes the picker only when the value
     * differs, and stores the colour on every call.
     */
    public void setFolderTextColor(int folderTextColor) {
        // Exclude alpha
        String hexInput = Integer.toHexString(folderTextColor).toUpperCase();
        // For an opaque colour 0xFF336699 the upper-cased hex is FF336699, and dropping the first
        // two alpha digits gives #336699.
        String hexString = "#" + hexInput.substring(2);
        colorPickerPref.setSummary(hexString);

        // Skipping notifyChanged when the colour is unchanged avoids a needless refresh of the
        // preference view.
        if (folderTextColor != colorPickerPref.color) {
            colorPickerPref.color = folderTextColor;
            colorPickerPref.notifyChanged();
        }
        // Written on every call, including the initial load from onCreatePreferences, with the
        // full ARGB value rather than the trimmed summary text.
        PreferenceUtils.setPreferenceInt(iconSettings.prefs, "editor",
                "pref_custom_folder_icon_text_color", folderTextColor);
    }

    /**
     * Called from the text switch's click listener. Every control passed in follows only main's
     * checked state, and the size slider is left unchanged.
     */
    public boolean syncDependentPreferences(SwitchPreference main,
                                            SwitchPreference customFolderIconColorToggle,
                                            SeekbarPreference textScalePref,
                                            Preference multiLineLabelPref,
                                            Preference clicked) {
        colorPickerPref.setEnabled(main.isChecked());
        customFolderIconColorToggle.setEnabled(main.isChecked());
        textScalePref.setEnabled(main.isChecked());
        multiLineLabelPref.setEnabled(main.isChecked());
        customFolderIconColorToggle.setEnabled(main.isChecked());
        if (colorPickerPref != null) colorPickerPref.setEnabled(main.isChecked());
        return false;
    }

    /**
     * The folder text switch and the scale slider follow the tweaks switch alone, while the colour
     * picker, size, multi-line label and colour toggle need both switches checked. For example,
     * tweaks on and text off enables only mainPref and textScalePref.
     */
    public boolean updateTextDependentStates(SwitchPreference mainPref,
                                             SwitchPreference dependentPref,
                                             SeekbarPreference textScalePref,
                                             SeekbarPreference sizePref,
                                             Preference multiLineLabelPref,
                                             SwitchPreference customFolderIconColorToggle,
                                             Preference clicked) {
        mainPref.setEnabled(dependentPref.isChecked());
        textScalePref.setEnabled(dependentPref.isChecked());
        colorPickerPref.setEnabled(mainPref.isChecked() && dependentPref.isChecked());
        sizePref.setEnabled(mainPref.isChecked() && dependentPref.isChecked());
        multiLineLabelPref.setEnabled(mainPref.isChecked() && dependentPref.isChecked());
        customFolderIconColorToggle.setEnabled(dependentPref.isChecked() && mainPref.isChecked());
        if (colorPickerPref != null) colorPickerPref.setEnabled(dependentPref.isChecked() && mainPref.isChecked());
        return false;
    }

    /**
     * Keys whose preferences go through the pro-level check at the end of onCreatePreferences;
     * keys with no matching preference are skipped.
     */
    public static final String[] textPrefKeys = new String[] {
            "pref_enable_folder_icon_text",
            "pref_custom_folder_icon_text_scale",
            "pref_custom_folder_icon_text_color",
            "pref_custom_folder_icon_text_color_toggle"
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.folder_iconography_fragment);

        // Must be found before the setFolderTextColor call below, which writes this field's
        // summary and colour.
        colorPickerPref = (ColorPickerPreference) findPreference("pref_custom_folder_icon_text_color");

        colorPickerPref.setOnPreferenceClickListener(this::openColorPicker);
        setFolderTextColor(iconSettings.getCustomFolderIconTextColor());

        PreferenceCategory category = (PreferenceCategory) findPreference("folder_icon");
        final SwitchPreference customFolderIconColorToggle = (SwitchPreference) findPreference("pref_custom_folder_icon_text_color_toggle");
        // Adding or removing the picker from the category shows or hides it as soon as the toggle
        // changes. Returning true accepts the new toggle value.
        customFolderIconColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean isEnabled = (boolean) newValue;
            if (isEnabled) {
                category.addPreference(colorPickerPref);
                colorPickerPref.setEnabled(true);
            } else {
                category.removePreference(colorPickerPref);
            }
            return true;
        });

        // Initial visibility follows the stored toggle, and the picker stays hidden when that key
        // has never been written.
        if (iconSettings.prefs.getBoolean("pref_custom_folder_icon_text_color_toggle", false)) {
            category.addPreference(colorPickerPref);
        } else {
            category.removePreference(colorPickerPref);
        }


        SeekbarPreference sizePref = (SeekbarPreference) findPreference("pref_custom_folder_icon_size");
        // Stored values are fractions while the sliders hold integer percentages, so 0.85 becomes
        // 85. The int cast truncates any remainder.
        sizePref.value = (int) (iconSettings.getCustomFolderIconSize() * 100f);

        SeekbarPreference textScalePref = (SeekbarPreference) findPreference("pref_custom_folder_icon_text_scale");
        textScalePref.value = (int) (iconSettings.getCustomFolderIconTextScale() * 100);

        Preference multiLineLabelPref = findPreference("pref_enable_icon_multiple_lines_folder");

        SwitchPreference mainPref = (SwitchPreference) findPreference("pref_enable_folder_icon_text");
        mainPref.setOnPreferenceClickListener(preference -> {
            syncDependentPreferences(mainPref, customFolderIconColorToggle, textScalePref, multiLineLabelPref, preference);
            return false;
        });

        SwitchPreference dependentPref = (SwitchPreference) findPreference("pref_enable_custom_folder_tweaks");
        // The tweaks switch gets a FolderTweaksChangeListener holding this fragment and the
        // controls it works with.
        Preference.OnPreferenceClickListener customFolderTweakListener = new FolderTweaksChangeListener(this, mainPref, dependentPref, sizePref, textScalePref, multiLineLabelPref, customFolderIconColorToggle);

        dependentPref.setOnPreferenceClickListener(customFolderTweakListener);

        // Initial enabled states: the text switch and size slider follow the tweaks switch alone,
        // and the remaining controls need both switches checked.
        mainPref.setEnabled(dependentPref.isChecked());
        sizePref.setEnabled(dependentPref.isChecked());
        colorPickerPref.setEnabled(mainPref.isChecked() && dependentPref.isChecked());
        textScalePref.setEnabled(mainPref.isChecked() && dependentPref.isChecked());
        multiLineLabelPref.setEnabled(mainPref.isChecked() && dependentPref.isChecked());
        customFolderIconColorToggle.setEnabled(dependentPref.isChecked() && mainPref.isChecked());
        if (colorPickerPref != null) colorPickerPref.setEnabled(dependentPref.isChecked() && mainPref.isChecked());

        // Registers this fragment as a listener for changes to the launcher's shared preferences.
        LauncherPreferences.getPrefs(getContext()).registerOnSharedPreferenceChangeListener(this);

        // pro checks

        for (String textPrefKey : textPrefKeys) {
            Preference iconPref = findPreference(textPrefKey);
            if (iconPref != null) {
                // The flag passed on is true only when the pro level equals the app version number
                // parsed as an integer.
                int state = Utilities.getProLevel();
                Utilities.setProPreferenceState(
                        getPreferenceContext(),
                        iconPref,
                        state == Integer.parseInt(AppConfig.versionNumber)
                );
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass reads the extending class name from the bundle, so a null bundle is
        // replaced and the tag below can still be written.
        if (savedInstanceState == null) savedInstanceState = new Bundle();
        // Written before the superclass call so that the superclass reads this subclass's name.
        savedInstanceState.putString("bundle_extending_class", FolderIconTextFragment.class.getSimpleName());
        super.onCreate(savedInstanceState);
    }

    public boolean openColorPicker(Preference preference) {
        // Opens a picker seeded with the stored folder text colour, with no alpha slider and no
        // presets.
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getContext(), R.string.iconography_drawer_text_color_picker);
        builder.dialogTitle = R.string.iconography_drawer_text_color_picker;
        builder.showAlphaSlider = false;
        builder.setColor(iconSettings.getCustomFolderIconTextColor());
        builder.allowPresets = false;
        // The tag joins IconPreviewFragment's simple name with a folder text colour suffix.
        builder.dialogTag = IconPreviewFragment.class.getSimpleName() + "|folder_icon_text_color";
        builder.show(getPreferenceContext());
        return false;
    }
}
