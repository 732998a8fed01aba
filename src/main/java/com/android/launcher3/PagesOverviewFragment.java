package com.android.launcher3;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The overview (recent apps) screen: the background blur.
 */
public class PagesOverviewFragment extends BaseFragment {

    public PagesOverviewFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.pages_overview_fragment);
    }
}
