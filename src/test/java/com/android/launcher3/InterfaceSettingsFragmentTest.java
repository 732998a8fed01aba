/*
 * Robolectric tests for the interface settings screen. setUp clears the app state, creates and
 * destroys TouchInteractionService, keeps the biometric shadow and starts the launcher and
 * settings activities. Each test changes service, purchase or biometric state and then calls
 * open(), sometimes more than once, to show a fresh fragment whose rows reflect that state. click
 * and prompt idle the main looper after acting, so dialogs, fragment changes and biometric
 * callbacks have landed before assertions run.
 */
package com.android.launcher3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.biometrics.BiometricManager;
import android.os.CountDownTimer;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.android.quickstep.TouchInteractionService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import projekt.launcher.*;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.ProListPreference;

@RunWith(RobolectricTestRunner.class)
public class InterfaceSettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsActivity activity;
    private ShadowBiometricManager biometrics;
    private InterfaceSettingsFragment fragment;

    @Before
    public void setUp() {
        LauncherAppState.sInstance = null;
        Robolectric.buildService(TouchInteractionService.class).create().destroy();
        // The shadow is kept so tests can change whether biometrics can authenticate before the
        // fragment is built.
        biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Each call replaces the shown fragment with a new one, so rows are rebuilt from the current
     * state.
     */
    private void open() {
        SettingsActivity.showFragment(activity, new InterfaceSettingsFragment(), false);
        idleMainLooper();
        fragment = (InterfaceSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(InterfaceSettingsFragment.class.getName());
    }

    private void click(String key) {
        fragment.findPreference(key).performClick();
        idleMainLooper();
    }

    /**
     * Completes the current BiometricPrompt session, either successfully or with error code 7 and
     * a message, then idles so the fragment's callback runs.
     */
    private void prompt(boolean success) {
        if (success) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "locked out");
        }
        idleMainLooper();
    }

    @Test
    public void rowsOpenScreensAndRecentsNeedsService() {
        // The service is bound only while the recents row is needed. After it is destroyed, a
        // reopened fragment has no recents row.
        var service = Robolectric.buildService(TouchInteractionService.class).create().bind();
        open();
        String[] keys = {"desktop_fragment", "drawer_fragment", "dock_fragment", "recents_fragment", "hidden_apps_fragment"};
        Class<?>[] screens = {LayoutInterfaceFragment.class, AppDrawerFragment.class,
                LauncherSettingsFragment.class, PagesOverviewFragment.class, HideAppsFragment.class};
        for (int i = 0; i < 5; i++) {
            click(keys[i]);
            // The key is the assertion message, so a failure names the row that opened the wrong
            // screen.
            assertEquals(keys[i], screens[i], activity.getActiveFragment().getClass());
            activity.onBackPressed();
            idleMainLooper();
        }
        service.destroy();
        open();
        assertNull(fragment.findPreference("recents_fragment"));
    }

    /**
     * These three rows must be enabled exactly when the lock is on.
     */
    private void assertLockRowsEnabled(boolean enabled) {
        for (String key : new String[] {"fingerprint_lock_fragment", "fingerprint_lock_timeout", "hide_locked_apps_on_recents"}) {
            assertEquals(key, enabled, fragment.findPreference(key).isEnabled());
        }
    }

    @Test
    public void pageIndicatorModeHidesStyle() {
        open();
        Preference style = fragment.findPreference("page_indicator_style");
        // A true return means the listener accepted the value. "hidden" hides the style row and
        // "always" shows it again.
        assertTrue(fragment.findPreference("page_indicator_mode").callChangeListener("hidden"));
        assertFalse(style.isVisible());
        fragment.findPreference("page_indicator_mode").callChangeListener("always");
        assertTrue(style.isVisible());
    }

    @Test
    @Config(qualifiers = "fr")
    public void forceEnglishRestartsIntoEnglish() {
        open();
        // Under the fr qualifier, the cancel string is French first.
        assertEquals("Annuler", activity.getString(android.R.string.cancel));
        // Turning the switch on stores the flag, schedules an alarm and kills the current process.
        // A new launcher and a new settings activity then resolve English strings.
        click("force_english_locale");
        assertTrue(App.getSharedPreferences().getBoolean("force_english_locale", false));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Activity launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        assertEquals("Cancel", launcher.getString(android.R.string.cancel));
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        open();
        assertEquals("Cancel", fragment.requireContext().getString(android.R.string.cancel));
    }

    @Test
    public void proPreferencesStayLockedUntilPaid() {
        ResolveInfo pack = new ResolveInfo();
        // One app is registered as both an icon pack and a launcher app, so it is the app the
        // dashboards option acts on.
        pack.activityInfo = TestApps.install(app, "Pack").get(0).getActivityInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), pack);
        open();
        ProListPreference dashboards = fragment.findPreference("pref_hidden_dashboards");
        assertFalse(dashboards.proUnlocked);
        // While locked, the change listener refuses the value. Clicking the fingerprint lock shows
        // exactly one dialog and leaves the switch and its dependent rows off.
        assertFalse(dashboards.callChangeListener("no_dashboards"));
        click("fingerprint_lock");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(((TwoStatePreference) fragment.findPreference("fingerprint_lock")).isChecked());
        assertLockRowsEnabled(false);

        // With pro level 1 and a rebuilt fragment, the same change is accepted and adds the pack's
        // package/class component to hidden_app_set.
        App.getPurchaseHelper().setProLevel(1);
        open();
        dashboards = fragment.findPreference("pref_hidden_dashboards");
        assertTrue(dashboards.proUnlocked);
        assertTrue(dashboards.callChangeListener("no_dashboards"));
        assertTrue(App.getSharedPreferences().getStringSet("hidden_app_set", null).contains("test.pack/test.pack.Main"));
    }

    @Test
    public void fingerprintLockAsksPromptAndOpensLockedApps() {
        App.getPurchaseHelper().setProLevel(1);
        open();
        TwoStatePreference lock = fragment.findPreference("fingerprint_lock");
        assertLockRowsEnabled(false);
        // Confirming the dialog alone does not check the switch; only a successful prompt does.
        click("fingerprint_lock");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertFalse(lock.isChecked());
        prompt(true);
        assertTrue(lock.isChecked());
        assertLockRowsEnabled(true);

        // Seeds an unlocked app and a running 60-second timer that would add "late" when it
        // finishes.
        App.unlockedApps.add("test.clock");
        App.lockTimers.add(new CountDownTimer(60000, 1000) {
            public void onTick(long left) {}

            public void onFinish() {
                App.unlockedApps.add("late");
            }
        }.start());
        click("fingerprint_lock_timeout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("30", App.getSharedPreferences().getString("fingerprint_lock_timeout", null));
        assertTrue(App.unlockedApps.isEmpty());
        assertTrue(App.lockTimers.isEmpty());
        // Opening the per-app screen also goes through the prompt.
        click("fingerprint_lock_fragment");
        prompt(true);
        assertTrue(activity.getActiveFragment() instanceof BiometricsPerAppFragment);
        activity.onBackPressed();
        idleMainLooper();

        // A failed prompt shows the warning toast and keeps the lock on. A later successful prompt
        // turns it off and disables the dependent rows.
        click("fingerprint_lock");
        prompt(false);
        assertEquals(app.getString(R.string.pref_biometrics_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isChecked());
        click("fingerprint_lock");
        prompt(true);
        assertFalse(lock.isChecked());
        assertLockRowsEnabled(false);
    }

    @Test
    public void fingerprintLockHiddenOrEnrolsByDeviceState() {
        // When biometrics cannot authenticate, the lock row is hidden.
        biometrics.setCanAuthenticate(false);
        open();
        assertFalse(fragment.findPreference("fingerprint_lock").isVisible());
        // With the authenticator type set and pro on, the row is visible but reports nothing
        // enrolled. Clicking leaves it off, starts fingerprint enrolment and shows a toast.
        biometrics.setAuthenticatorType(11);
        App.getPurchaseHelper().setProLevel(1);
        open();
        TwoStatePreference lock = fragment.findPreference("fingerprint_lock");
        assertTrue(lock.isVisible());
        assertEquals(app.getString(R.string.biometric_none_enrolled), lock.getSummary().toString());
        click("fingerprint_lock");
        assertFalse(lock.isChecked());
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.biometric_none_enroll), ShadowToast.getTextOfLatestToast());
    }
}
