/*
 * Decides which apps the drawer lists. shouldShowApp refuses any item whose target component is in
 * the projekt.launcher package before the base filter is asked. applyComponentFilter rewrites the
 * hidden_app_set string set in the launcher prefs.
 */
package projekt.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import com.android.launcher3.AppFilter;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The drawer's filter: the hidden components, and the launcher's own activities.
 */
public class CustomAppFilter extends AppFilter {

    public CustomAppFilter(Context context) {
        super(context);
    }

    @Override
    public boolean shouldShowApp(ItemInfo info, UserHandle user) {
        ComponentName componentName = info.getTargetComponent();
        // This runs before the base filter, so the launcher's own activities stay out whatever
        // that filter decides. Items with no target component skip this check.
        if (componentName != null && "projekt.launcher".equals(componentName.getPackageName())) {
            return false;
        }
        return super.shouldShowApp(info, user);
    }

    /**
     * Shows (visible) or hides a flattened component in the drawer.
     */
    public static void applyComponentFilter(Context context, String flattenedComponent, boolean visible) {
        // The set is edited as a fresh copy, so the set getHiddenApps returned is left as it was.
        // Hiding an already hidden component, or showing one not in the set, leaves the stored set
        // unchanged.
        Set<String> hiddenApps = new HashSet<>(getHiddenApps(context));
        if (visible) {
            hiddenApps.remove(flattenedComponent);
        } else {
            hiddenApps.add(flattenedComponent);
        }
        LauncherPreferences.getPrefs(context).edit().putStringSet("hidden_app_set", hiddenApps).apply();
    }
}
