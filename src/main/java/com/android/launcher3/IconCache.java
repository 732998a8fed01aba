package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.compat.LauncherAppsCompat;

/**
 * Looks up the label and icon of an item's activity. Icons are rendered (and kept) by the
 * icon-pack manager, so an icon-pack change shows on the next update.
 */
public class IconCache {
    public final Context context;

    public IconCache(Context context) {
        this.context = context;
    }

    /**
     * Sets title and iconBitmap from the item's target activity (a null user means the main
     * user). An app item brings its activity; for other items it is looked up, and an item whose
     * activity is not installed is left as it is.
     */
    public void updateTitleAndIcon(ItemInfo info, boolean useLowRes) {
        if (info instanceof AppInfoItem) {
            apply(info, ((AppInfoItem) info).activityInfo);
            return;
        }
        ComponentName componentName = info.getTargetComponent();
        if (componentName == null) return;
        UserHandle user = info.user != null ? info.user : Process.myUserHandle();
        for (LauncherActivityInfo activity : LauncherAppsCompat.getInstance(context)
                .getActivityList(componentName.getPackageName(), user)) {
            if (activity.getComponentName().equals(componentName)) {
                apply(info, activity);
                return;
            }
        }
    }

    private void apply(ItemInfo info, LauncherActivityInfo activity) {
        info.title = activity.getLabel();
        info.iconBitmap = LauncherAppState.getInstance(context).getIconPackManager().renderIcon(activity);
    }
}
