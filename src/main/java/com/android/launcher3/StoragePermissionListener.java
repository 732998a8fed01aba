/*
 * Handles the three outcomes of a storage permission request for the settings fragment. A grant
 * applies the `enabled` value: it shows or hides the search logo row and stores whether the dock
 * search bar is shown. A denial that is not permanent does nothing. A permanent denial, or a
 * request that needs a rationale, shows the same explanation dialog first.
 */
package com.android.launcher3;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import projekt.launcher.R;

/**
 * Dexter listener for the storage permission. A grant toggles the search logo preference and the dock
 * search bar. A denial may send the user to this app's system settings.
 */
public class StoragePermissionListener implements PermissionListener {

    public final LauncherSettingsFragment fragment;
    /**
     * Must hold a Boolean, since a grant unboxes it; anything else throws when cast.
     */
    public final Object enabled;

    public StoragePermissionListener(LauncherSettingsFragment fragment, Object enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Only a permanent denial gets a dialog, because the system will no longer prompt and only
        // the app's settings page can grant the permission.
        if (response.isPermanentlyDenied()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
            builder.setTitle(R.string.permission_storage_required);
            builder.setMessage(R.string.permission_storage_blur_rationale);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI with this app's package name opens this app's own details
                // page.
                intent.setData(Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
                fragment.startActivity(intent);
            });
            builder.show();
        }
    }

    /**
     * Adds or removes the search logo row to match `enabled`, then stores the same value.
     */
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        if ((Boolean) enabled) {
            fragment.searchBarCategory.addPreference(fragment.searchLogoPref);
        } else {
            fragment.searchBarCategory.removePreference(fragment.searchLogoPref);
        }
        fragment.iconSettings.setDockSearchBarShown((Boolean) enabled);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        builder.setTitle(R.string.permission_storage_required);
        builder.setMessage(R.string.permission_storage_blur_rationale);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> token.continuePermissionRequest());
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> token.cancelPermissionRequest());
        // Only the two buttons end the request; a dismissed dialog would leave it open.
        builder.setCancelable(false);
        builder.show();
    }
}
