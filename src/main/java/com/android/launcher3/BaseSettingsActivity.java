package com.android.launcher3;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings host's base: an AppCompat activity, so the toolbar is the support action bar.
 */
public class BaseSettingsActivity extends AppCompatActivity {
}
