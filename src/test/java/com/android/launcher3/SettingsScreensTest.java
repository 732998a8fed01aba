/*
 * Drives the settings activity under Robolectric while the launcher runs with two fake apps, Alpha
 * and Beta. The tests open each sub-screen from the main menu and go back, check that turning on
 * the dock search bar waits for a storage permission grant, and check that hiding an app in
 * settings removes it from the launcher list after resume. Screens are found by a fragment tag
 * equal to their class name, once the main looper has run any pending fragment transactions.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.TestApps;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private ActivityController<ProjektLauncher> launcher;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        // Both the app-state singleton and the static fragment list persist across tests in one
        // process, so they are cleared to keep out state from earlier tests.
        LauncherAppState.sInstance = null;
        SettingsActivity.prefFragments.clear();
        TestApps.install(RuntimeEnvironment.getApplication(), "Alpha", "Beta");
        launcher = Robolectric.buildActivity(ProjektLauncher.class).setup();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Runs the looper first, then fails with the class name as the message if no fragment is
     * tagged with it.
     */
    private <T extends Fragment> T shown(Class<T> screen) {
        ShadowLooper.idleMainLooper();
        T fragment = screen.cast(settings.getSupportFragmentManager().findFragmentByTag(screen.getName()));
        assertNotNull(screen.getName(), fragment);
        return fragment;
    }

    private String title() {
        return settings.titleView.getText().toString();
    }

    @Test
    public void mainMenuOpensEachScreenWithTitleAndBackReturns() {
        // The keys and screens arrays are parallel: the entry at index i must open screens[i].
        String[] keys = {"colors_fragment", "iconography_fragment", "typography_fragment", "grids_fragment",
                "interface_fragment", "widgets_fragment", "animations_fragment", "gestures_fragment",
                "integrations_fragment", "debugging_fragment"};
        Class<?>[] screens = {ColorSettingsFragment.class, IconographyPreferenceFragment.class,
                TypographyFragment.class, GridsFragment.class, InterfaceSettingsFragment.class,
                WidgetsFragment.class, AnimationsFragment.class, GesturesFragment.class,
                IntegrationsFragment.class, DebuggingFragment.class};
        String home = settings.getString(R.string.settings_toolbar);
        assertEquals(home, title());
        for (int i = 0; i < keys.length; i++) {
            Preference entry = shown(MainSettingsFragment.class).findPreference(keys[i]);
            entry.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(screens[i], settings.getActiveFragment().getClass());
            assertEquals(entry.getTitle().toString(), title());
            // Back from any sub-screen must return to the main menu and restore the home toolbar
            // title.
            settings.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(settings.getActiveFragment() instanceof MainSettingsFragment);
            assertEquals(home, title());
        }
    }

    @Test
    public void dockSearchBarSwitchWaitsForStoragePermission() {
        LauncherPreferences prefs = App.getLauncherPreferences();
        // Starts with the bar off, so the click below asks to turn it on.
        prefs.setDockSearchBarShown(false);
        SettingsActivity.navigateTo(settings, new LauncherSettingsFragment());
        LauncherSettingsFragment dock = shown(LauncherSettingsFragment.class);
        // The logo row is absent while the bar is off.
        assertNull(dock.findPreference("pref_show_search_bar_original_g"));
        SwitchPreference bar = dock.findPreference("pref_show_dock_search_bar");
        bar.performClick();
        ShadowLooper.idleMainLooper();
        // The click leaves both the stored flag and the switch off; instead it starts Dexter's
        // permission activity.
        assertFalse(prefs.isDockSearchBarShown());
        assertFalse(bar.isChecked());

        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        // Granting the permission and then running the captured Dexter request delivers the grant.
        // That turns the flag and switch on and adds the logo row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DexterActivity.class, request).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.isDockSearchBarShown());
        assertTrue(bar.isChecked());
        assertNotNull(dock.findPreference("pref_show_search_bar_original_g"));
    }

    @Test
    public void hideAppsSwitchHidesAndShowsAppInDrawer() {
        // Runs twice, first hiding Beta and then showing it again, so the second pass starts from
        // the switch state the first pass left.
        for (boolean hide : new boolean[] {true, false}) {
            // The launcher is paused while settings change, and its list is read only after it
            // resumes.
            launcher.pause();
            InterfaceSettingsFragment.openHiddenAppsSettings(settings, null);
            PreferenceScreen apps = shown(HideAppsFragment.class).getPreferenceScreen();
            assertEquals(2, apps.getPreferenceCount());
            for (int i = 0; i < apps.getPreferenceCount(); i++) {
                SwitchPreference app = (SwitchPreference) apps.getPreference(i);
                if (app.getTitle().toString().toLowerCase().contains("beta")) {
                    // A checked switch means the app is shown: Beta is checked before hiding and
                    // unchecked before unhiding.
                    assertEquals(!hide, app.isChecked());
                    app.performClick();
                }
            }
            launcher.resume();
            List<String> shownApps = new ArrayList<>();
            for (AppInfoItem app : launcher.get().appList.apps) {
                shownApps.add(app.getTargetComponent().getPackageName());
            }
            // Package names are compared in list order, and Alpha is never touched.
            assertEquals(hide ? List.of("test.alpha") : List.of("test.alpha", "test.beta"), shownApps);
        }
    }
}
