package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

/**
 * Wraps the system UserManager service.
 */
public class UserManagerCompat {
    public final UserManager userManager;

    public UserManagerCompat(Context context) {
        userManager = context.getSystemService(UserManager.class);
    }

    public static UserManagerCompat getInstance(Context context) {
        return new UserManagerCompat(context);
    }

    /**
     * True while the profile is paused (a work profile turned off).
     */
    public boolean isQuietModeEnabled(UserHandle user) {
        return userManager.isQuietModeEnabled(user);
    }
}
