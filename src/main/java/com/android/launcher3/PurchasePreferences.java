package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The purchase and verification flags, kept with the app state (the device prefs file).
 */
public class PurchasePreferences {

    public final SharedPreferences prefs;

    public PurchasePreferences(Context context) {
        prefs = Utilities.getDevicePrefs(context);
    }

    public void setPlusVerificationError(boolean error) {
        prefs.edit().putBoolean(StringTable.decode(-46609110676671L), error).commit();
    }

    public void setPlusVerificationFailed(boolean failed) {
        prefs.edit().putBoolean(StringTable.decode(-46338527737023L), failed).commit();
    }
}
