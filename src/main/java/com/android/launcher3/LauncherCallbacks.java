package com.android.launcher3;

import android.content.Context;

/**
 * Told of each launch event.
 */
public interface LauncherCallbacks {
    void onLaunchEvent(Context context, LaunchInfo launchInfo, LaunchHandler launchHandler);
}
