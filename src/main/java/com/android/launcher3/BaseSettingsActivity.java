package com.android.launcher3;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings host's base: an AppCompat activity, so the toolbar is the support action bar.
 */
public class BaseSettingsActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Utilities.applyForcedLocale(base));
    }
}
