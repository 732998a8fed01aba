package com.android.launcher3;

import android.content.Context;

import projekt.launcher.R;

/**
 * The grid settings that do not depend on orientation, and the last computed DeviceProfile.
 */
public class InvariantDeviceProfile {
    /** Default number of drawer columns (pref_drawer_columns overrides it). */
    public int numAllAppsColumns;
    public DeviceProfile deviceProfile;

    public InvariantDeviceProfile(Context context) {
        numAllAppsColumns = context.getResources().getInteger(R.integer.num_all_apps_columns);
    }

    /**
     * The profile computed last; null until getDeviceProfile(Context) ran.
     */
    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    /**
     * Computes the profile for the context's current display and configuration.
     */
    public DeviceProfile getDeviceProfile(Context context) {
        deviceProfile = new DeviceProfile(context);
        return deviceProfile;
    }
}
