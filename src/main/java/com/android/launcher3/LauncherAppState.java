package com.android.launcher3;

import android.content.Context;

/**
 * The launcher's process-wide state: device profile, icon cache, icon-pack manager and the
 * running launcher activity (null while none runs).
 */
public class LauncherAppState {
    public static LauncherAppState sInstance;

    public InvariantDeviceProfile invariantDeviceProfile;
    public IconCache iconCache;
    public BitmapRenderer iconPackManager;
    public Launcher launcher;

    public LauncherAppState(Context context) {
        invariantDeviceProfile = new InvariantDeviceProfile(context);
        iconCache = new IconCache(context);
        iconPackManager = new BitmapRenderer(context);
    }

    /**
     * Creates the state on first use.
     */
    public static LauncherAppState getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    public BitmapRenderer getIconPackManager() {
        return iconPackManager;
    }
}
