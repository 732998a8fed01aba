/*
 * Tests the Dexter listener behind the dock search bar switch by calling its callbacks directly on
 * a launcher settings screen. A grant adds or removes the logo row and stores the flag, depending
 * on the boolean the listener was built with. A permanent denial offers the app details screen. A
 * rationale shows a dialog that cannot be cancelled, and its buttons go to the permission token.
 */
package com.android.launcher3;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import projekt.launcher.*;
import projekt.launcher.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionListenerTest {
    private static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private LauncherSettingsFragment fragment;
    private StoragePermissionListener listener;

    @Before
    public void setUp() {
        LauncherAppState.sInstance = null;
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.showFragment(activity, new LauncherSettingsFragment(), false);
        idleMainLooper();
        fragment = (LauncherSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LauncherSettingsFragment.class.getName());
        // Built with true, a grant turns the bar on; the listener built with false in the grant
        // test turns it off.
        listener = new StoragePermissionListener(fragment, true);
    }

    /**
     * Clicks a button on the newest dialog, then runs the looper so the button's handler finishes.
     */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idleMainLooper();
    }

    @Test
    public void grantAddsOrRemovesLogoRowAndStoresFlag() {
        listener.onPermissionGranted(PermissionGrantedResponse.from(STORAGE));
        // The logo row is placed under the search bar category.
        assertSame(fragment.searchBarCategory, fragment.searchLogoPref.getParent());
        assertTrue(App.getLauncherPreferences().isDockSearchBarShown());
        new StoragePermissionListener(fragment, false).onPermissionGranted(PermissionGrantedResponse.from(STORAGE));
        assertNull(fragment.searchLogoPref.getParent());
        assertFalse(App.getLauncherPreferences().isDockSearchBarShown());
    }

    @Test
    public void permanentDenialOffersAppDetails() {
        // A denial that is not permanent shows no dialog; only a permanent denial does.
        listener.onPermissionDenied(PermissionDeniedResponse.from(STORAGE, false));
        assertNull(ShadowDialog.getLatestDialog());
        listener.onPermissionDenied(PermissionDeniedResponse.from(STORAGE, true));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The positive button opens the app details settings for this package.
        assertEquals("package:projekt.launcher", started.getDataString());
    }

    @Test
    public void rationaleButtonsContinueOrCancel() {
        StringBuilder calls = new StringBuilder();
        PermissionToken token = new PermissionToken() {
            public void continuePermissionRequest() {
                calls.append("continue ");
            }

            public void cancelPermissionRequest() {
                calls.append("cancel");
            }
        };
        listener.onPermissionRationaleShouldBeShown(new PermissionRequest(STORAGE), token);
        // The rationale dialog cannot be cancelled, so it closes only through one of its buttons.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        press(AlertDialog.BUTTON_POSITIVE);
        listener.onPermissionRationaleShouldBeShown(new PermissionRequest(STORAGE), token);
        press(AlertDialog.BUTTON_NEGATIVE);
        // Positive continues the request and negative cancels it, in that order.
        assertEquals("continue cancel", calls.toString());
    }
}
