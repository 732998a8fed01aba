/*
 * Gives launcher callbacks a launch event handler that does nothing.
 */
package com.android.launcher3;

import android.content.Context;

public abstract class EmptyCallbackBase implements LauncherCallbacks {

    @Override
    public void onLaunchEvent(Context context, LaunchInfo launchInfo, LaunchHandler launchHandler) {
    }
}
