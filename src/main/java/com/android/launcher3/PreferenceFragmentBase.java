package com.android.launcher3;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * A settings screen built from a preference XML. onPreferencesInit runs once the screen is built,
 * and again on a resume after a subclass set needsRefresh.
 */
public abstract class PreferenceFragmentBase extends BaseFragment {

    public boolean preferencesInitialized;
    public boolean needsRefresh;
    /**
     * Set from onDetach, so work that finishes later can tell the screen is gone.
     */
    public boolean detached;
    public View rootView;

    public void onPreferencesInit() {
        preferencesInitialized = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        onPreferencesInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            onPreferencesInit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        preferencesInitialized = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    /**
     * The hosting activity, which dialogs and the pro-state helpers need.
     */
    public FragmentActivity getPreferenceContext() {
        return requireActivity();
    }
}
