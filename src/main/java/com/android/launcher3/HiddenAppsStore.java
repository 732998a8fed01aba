package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;

/**
 * Answers whether a component may show up in search results.
 */
public class HiddenAppsStore {
    public final Context context;

    public HiddenAppsStore(Context context) {
        this.context = context;
    }

    public static HiddenAppsStore getInstance(Context context) {
        return new HiddenAppsStore(context);
    }

    /**
     * False for the launcher's own activities, and for a hidden component while hidden_apps_search
     * is off.
     */
    public boolean isSearchable(ComponentName componentName) {
        if ("projekt.launcher".equals(componentName.getPackageName())) {
            return false;
        }
        return !AppFilter.getHiddenApps(context).contains(componentName.flattenToString())
                || LauncherPreferences.getPrefs(context).getBoolean("hidden_apps_search", false);
    }
}
