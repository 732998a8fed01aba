package com.android.launcher3;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import projekt.launcher.views.SeekbarPreference;

/**
 * Click listener of the folder tweaks switch: updates which folder text options are enabled.
 */
public class FolderTweaksChangeListener implements Preference.OnPreferenceClickListener {

    public final FolderIconTextFragment fragment;
    public final SwitchPreference mainPref;
    public final SwitchPreference dependentPref;
    public final SeekbarPreference sizePref;
    public final SeekbarPreference textScalePref;
    public final Preference multiLineLabelPref;
    public final SwitchPreference customFolderIconColorToggle;

    public FolderTweaksChangeListener(FolderIconTextFragment fragment, SwitchPreference mainPref,
            SwitchPreference dependentPref, SeekbarPreference sizePref,
            SeekbarPreference textScalePref, Preference multiLineLabelPref,
            SwitchPreference customFolderIconColorToggle) {
        this.fragment = fragment;
        this.mainPref = mainPref;
        this.dependentPref = dependentPref;
        this.sizePref = sizePref;
        this.textScalePref = textScalePref;
        this.multiLineLabelPref = multiLineLabelPref;
        this.customFolderIconColorToggle = customFolderIconColorToggle;
    }

    /**
     * The size seekbar goes third, where updateTextDependentStates enables by the tweaks switch
     * alone, so a click gives the same states as the screen's first setup.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return fragment.updateTextDependentStates(mainPref, dependentPref, sizePref, textScalePref,
                multiLineLabelPref, customFolderIconColorToggle, preference);
    }
}
