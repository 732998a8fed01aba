package com.android.launcher3;

import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

/**
 * A settings screen. Screens without preferences leave onCreatePreferences empty.
 */
public abstract class BaseFragment extends PreferenceFragmentCompat {

    /**
     * True for the screen shown in the container: added, not hidden and with its view placed in a
     * parent. Fragments the search preload adds without a container have no parent, so they are
     * never active.
     */
    public boolean isActive() {
        View view = getView();
        return isAdded() && !isHidden() && view != null && view.getParent() != null;
    }
}
