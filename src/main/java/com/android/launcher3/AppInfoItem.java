package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import com.android.launcher3.compat.UserManagerCompat;

/**
 * A launchable activity of one user profile. The title and icon come from the IconCache or the
 * caller.
 */
public class AppInfoItem extends ItemInfo {
    public LauncherActivityInfo activityInfo;
    /** The profile was paused when the item was made, so its cell is shown dimmed. */
    public final boolean quietModeEnabled;

    public AppInfoItem(Context context, LauncherActivityInfo info, UserHandle user) {
        this(info, user, UserManagerCompat.getInstance(context).isQuietModeEnabled(user));
    }

    public AppInfoItem(LauncherActivityInfo info, UserHandle user, boolean quietModeEnabled) {
        activityInfo = info;
        this.user = user;
        this.quietModeEnabled = quietModeEnabled;
        intent = makeLaunchIntent(info.getComponentName());
    }

    public static Intent makeLaunchIntent(ComponentName componentName) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }
}
