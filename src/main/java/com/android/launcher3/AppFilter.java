package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import java.util.Collections;
import java.util.Set;

/**
 * Decides which apps the drawer lists. Hidden components are kept as flattened names in a string
 * set in the launcher preferences (written by CustomAppFilter.applyComponentFilter).
 */
public class AppFilter {
    public final Context context;

    public AppFilter(Context context) {
        this.context = context;
    }

    /**
     * False for a hidden component. Hiding applies to every profile, so user may be null.
     */
    public boolean shouldShowApp(ItemInfo info, UserHandle user) {
        ComponentName componentName = info.getTargetComponent();
        return componentName == null
                || !getHiddenApps(context).contains(componentName.flattenToString());
    }

    public static Set<String> getHiddenApps(Context context) {
        return LauncherPreferences.getPrefs(context)
                .getStringSet("hidden_app_set", Collections.emptySet());
    }
}
