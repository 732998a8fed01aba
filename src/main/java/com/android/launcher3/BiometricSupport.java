package com.android.launcher3;

import android.content.Context;
import android.os.Build;

import androidx.biometric.BiometricManager;

/**
 * Whether the device can do biometric authentication at all. Having nothing enrolled still
 * counts as supported: the user can enrol.
 */
public final class BiometricSupport {

    public static boolean isSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        int result = BiometricManager.from(context)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        return result != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                && result != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }
}
