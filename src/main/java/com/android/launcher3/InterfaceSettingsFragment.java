/*
 * Builds the interface settings screen from an XML resource and wires up each entry. Navigation
 * entries open sub-screens through SettingsActivity.showFragment. The biometric lock switch and
 * its four dependent preferences are kept in step by updateFingerprintPreferences, which runs from
 * both onCreatePreferences and onPreferencesInit. Turning the lock on (after a confirmation
 * dialog) or off goes through a biometric prompt via authenticateThen, and the switch is checked
 * or unchecked only from the success callback. Changing the lock timeout clears the shared
 * unlocked-app and timer state held in App.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.android.quickstep.TouchInteractionService;

import java.util.concurrent.Executor;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

public class InterfaceSettingsFragment extends PreferenceFragmentBase {

    /**
     * Each key here is passed to Utilities.setProPreferenceState when the screen is built.
     */
    public static final String[] lockedPrefKeys = {
            "fingerprint_lock",
            "pref_hidden_dashboards"
    };
    public InterfaceSettingsFragment() {
    }

    public static void openBiometricSettings(SettingsActivity settingsActivity) {
        SettingsActivity.showFragment(settingsActivity, new BiometricsPerAppFragment(), false);
    }

    /**
     * Each navigation helper here returns false, so the click is reported to the preference
     * framework as not handled.
     */
    public static boolean openDesktopSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new LayoutInterfaceFragment(), false);
        return false;
    }

    public static boolean openDrawerSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new AppDrawerFragment(), false);
        return false;
    }

    public static boolean openDockSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new LauncherSettingsFragment(), false);
        return false;
    }

    public static boolean openRecentsSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new PagesOverviewFragment(), false);
        return false;
    }

    public static boolean openHiddenAppsSettings(SettingsActivity settingsActivity, Preference preference) {
        SettingsActivity.showFragment(settingsActivity, new HideAppsFragment(), false);
        return false;
    }

    /**
     * Listener for the lock timeout. It empties App.unlockedApps and cancels every non-null timer
     * in App.lockTimers, so no app stays unlocked under the old timeout. It returns true so the
     * new timeout value is stored.
     */
    public static boolean resetHiddenAppState(Preference preference, Object o) {
        App.unlockedApps.clear();
        for (CountDownTimer timer : App.lockTimers) {
            if(timer != null) {
                timer.cancel();
            }
        }
        App.lockTimers.clear();
        return true;
    }

    /**
     * For example, choosing "hidden" makes the style list invisible, and any other value
     * (including null) makes it visible. Returns true so the mode is stored.
     */
    public static boolean onPageIndicatorModeChanged(ListPreference pageIndicatorStyle, Preference preference, Object o) {
        pageIndicatorStyle.setVisible(!"hidden".equals(o));
        return true;
    }

    /**
     * Change listener for the lock switch while a biometric is enrolled. If support has gone, it
     * only re-syncs the switch and its dependents. It returns false on every path, so the
     * framework never writes the switch value. The switch changes only through setChecked after a
     * successful prompt, and cancelling the dialog or the prompt leaves it as it was.
     */
    public boolean onBiometricToggled(final Preference lockFragmentPreference, final Preference timeoutPreference, final Preference behaviorPreference, final Preference hideOnRecentsPreference, final SwitchPreference fingerprintLockPref, Preference preference, Object o) {
        if (!BiometricSupport.isSupported(requireContext())) {
            updateFingerprintPreferences(fingerprintLockPref, lockFragmentPreference, timeoutPreference, behaviorPreference, hideOnRecentsPreference);
            return false;
        }

        if ((boolean) o) {
            AlertDialog.Builder permDialogsBuilder = new AlertDialog.Builder(requireContext());
            // Not cancelable, so the dialog closes only through its two buttons.
            permDialogsBuilder.setCancelable(false);
            permDialogsBuilder.setTitle(R.string.pref_biometrics);
            permDialogsBuilder.setMessage(R.string.pref_biometrics_enable_warning);
            permDialogsBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
            // OK enables nothing by itself; the dependents change only once the biometric prompt
            // succeeds.
            permDialogsBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> authenticateThen(() -> {
                // enable preferences
                lockFragmentPreference.setEnabled(true);
                timeoutPreference.setEnabled(true);
                // Matches updateFingerprintPreferences, which leaves the behavior preference
                // disabled in every state.
                behaviorPreference.setEnabled(false);
                hideOnRecentsPreference.setEnabled(true);
                fingerprintLockPref.setChecked(true);
            }));
            permDialogsBuilder.show();
        } else {
            // Turning the lock off also requires passing the prompt.
            authenticateThen(() -> {
                // disable preferences
                lockFragmentPreference.setEnabled(false);
                timeoutPreference.setEnabled(false);
                behaviorPreference.setEnabled(false);
                hideOnRecentsPreference.setEnabled(false);
                fingerprintLockPref.setChecked(false);
            });
        }
        return false;
    }

    /**
     * Sets the switch directly, then schedules the restart, and returns false so the framework
     * does not store the value again.
     */
    public static boolean onForceEnglishToggled(SwitchPreference englishPref, SettingsActivity settingsActivity, Preference preference, Object o) {
        englishPref.setChecked((Boolean) o);
        Utilities.restartLauncherWithAlarm(settingsActivity);
        return false;
    }

    /**
     * Listener used while no biometric is enrolled. Any toggle attempt opens fingerprint
     * enrollment on Android P and later, or security settings on older versions. It returns false
     * so the switch stays unchecked.
     */
    public boolean onEnrollFingerprintClicked(Preference preference, Object o) {
        Context context = requireContext();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent = new Intent(android.provider.Settings.ACTION_FINGERPRINT_ENROLL);
        } else {
            intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
        }
        // Needed because the context from requireContext may not be an activity task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        Toast.makeText(requireContext(), R.string.biometric_none_enroll, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The final enabled state of the dependent controls depends only on whether the switch is
     * checked. The enrollment check decides which listener the switch gets.
     */
    public final void updateFingerprintPreferences(SwitchPreference fingerprintLockPref, Preference lockFragment, Preference timeout, Preference behavior, Preference hideOnRecents) {
        lockFragment.setEnabled(false);
        timeout.setEnabled(false);
        behavior.setEnabled(false);
        hideOnRecents.setEnabled(false);

        Context context = requireContext();
        // 11: no biometrics enrolled
        final boolean isNoneEnrolled = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
        // Example: with none enrolled, the switch is forced unchecked, so lockFragment, timeout
        // and hideOnRecents all end disabled. With a biometric enrolled and the switch checked,
        // the listener becomes onBiometricToggled and those three end enabled.
        if (isNoneEnrolled) {
            fingerprintLockPref.setSummary(getString(R.string.biometric_none_enrolled));
            fingerprintLockPref.setVisible(true);
            fingerprintLockPref.setChecked(false);
            fingerprintLockPref.setOnPreferenceChangeListener(this::onEnrollFingerprintClicked);
        } else {
            fingerprintLockPref.setSummary(getString(R.string.pref_biometrics_summary));
            fingerprintLockPref.setOnPreferenceChangeListener((preference, o) -> onBiometricToggled(lockFragment, timeout, behavior, hideOnRecents, fingerprintLockPref, preference, o));
        }
        // the dependent preferences are only usable while the switch is on
        boolean isClickable = fingerprintLockPref.isChecked();
        lockFragment.setEnabled(isClickable);
        timeout.setEnabled(isClickable);
        // always disabled
        behavior.setEnabled(false);
        hideOnRecents.setEnabled(isClickable);
    }

    /**
     * Sets the base-class flag, re-syncs the lock switch and its dependents, then reapplies the
     * pro state to the switch.
     */
    @Override
    public void onPreferencesInit() {
        preferencesInitialized = true;

        SwitchPreference fingerprintLockPref = findPreference("fingerprint_lock");
        Preference fpLockFragment = findPreference("fingerprint_lock_fragment");
        Preference fpLockTimeout = findPreference("fingerprint_lock_timeout");
        Preference fpLockBehavior = findPreference("fingerprint_lock_behavior");
        Preference hideOnRecents = findPreference("hide_locked_apps_on_recents");

        updateFingerprintPreferences(fingerprintLockPref, fpLockFragment, fpLockTimeout, fpLockBehavior, hideOnRecents);
        // The listener set just above replaces the pro lock onCreatePreferences put on the switch.
        Utilities.setProPreferenceState(requireActivity(), fingerprintLockPref,
                Utilities.getProLevel() == Integer.parseInt(AppConfig.versionNumber));
    }

    // Runs the action once the biometric prompt succeeds
    public final void authenticateThen(Runnable fn) {
        // The main executor makes the callbacks, which show toasts and change preferences, run on
        // the UI thread.
        final Executor executor = ContextCompat.getMainExecutor(requireContext());
        BiometricPrompt biometricPrompt = new BiometricPrompt(requireActivity(), executor, new BiometricPrompt.AuthenticationCallback() {
            // Every error, including the user pressing cancel, only shows a toast, and fn is not
            // run.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // lockout errors
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT ||
                        errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    Toast.makeText(requireContext(), R.string.pref_biometrics_warning, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireContext(), errString, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // fn runs only here; a single unrecognised attempt goes to onAuthenticationFailed,
                // which is not overridden, and the prompt stays open.
                fn.run();
            }
        });
        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle(getString(R.string.biometric_title_settings));
        promptInfoBuilder.setSubtitle(getString(R.string.biometric_title_settings_subtitle));
        // BiometricPrompt requires negative button text when device credentials are not allowed,
        // as here.
        promptInfoBuilder.setNegativeButtonText(getString(android.R.string.cancel));
        biometricPrompt.authenticate(promptInfoBuilder.build());
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The cast requires the host to be a SettingsActivity; the navigation lambdas below
        // capture it.
        SettingsActivity settingsActivity = (SettingsActivity) requireActivity();
        addPreferencesFromResource(R.xml.interface_preferences);

        PreferenceCategory dash_category_lock = findPreference("pages_subsection_launcher");

        // Below Oreo, the add-icon entry is removed from its category.
        if (!Utilities.ATLEAST_OREO) {
            dash_category_lock.removePreference(findPreference("pref_add_icon_to_home"));
        }

        findPreference("desktop_fragment").setOnPreferenceClickListener(preference -> openDesktopSettings(settingsActivity, preference));
        findPreference("drawer_fragment").setOnPreferenceClickListener(preference -> openDrawerSettings(settingsActivity, preference));
        findPreference("dock_fragment").setOnPreferenceClickListener(preference -> openDockSettings(settingsActivity, preference));

        // recents settings are only offered while the recents service is connected
        Preference recentsSettings = findPreference("recents_fragment");
        if (TouchInteractionService.isConnected()) {
            recentsSettings.setOnPreferenceClickListener(preference -> openRecentsSettings(settingsActivity,preference));
        } else {
            getPreferenceScreen().removePreference(recentsSettings);
        }

        findPreference("hidden_apps_fragment").setOnPreferenceClickListener(preference -> openHiddenAppsSettings(settingsActivity, preference));
        ((ListPreference) findPreference("pref_hidden_dashboards")).setOnPreferenceChangeListener((preference, o) -> {
            // Applies the new dashboard mode at once, then returns true so the value is stored.
            Utilities.setDashboardMode(requireContext(), (String) o);
            return true;
        });

        Preference pagesPromiseAdvisory = findPreference("pages_promise_app");
        // Kept visible only as a disabled notice.
        pagesPromiseAdvisory.setEnabled(false);

        ListPreference pageIndicatorStyle = findPreference("page_indicator_style");
        ListPreference pageIndicatorMode = findPreference("page_indicator_mode");
        pageIndicatorMode.setOnPreferenceChangeListener((p, o) -> onPageIndicatorModeChanged(pageIndicatorStyle, p, o));
        // The initial visibility uses the same rule as the listener, so the style list is correct
        // when the screen opens.
        pageIndicatorStyle.setVisible(!"hidden".equals(pageIndicatorMode.getValue()));

        // biometrics
        final boolean bioSupported = BiometricSupport.isSupported(requireContext());

        Preference fpLockFragment = findPreference("fingerprint_lock_fragment");
        Preference fpLockTimeout = findPreference("fingerprint_lock_timeout");
        Preference fpLockBehavior = findPreference("fingerprint_lock_behavior");
        Preference hideOnRecents = findPreference("hide_locked_apps_on_recents");
        SwitchPreference pref_biometrics = findPreference("fingerprint_lock");

        // only shown where biometrics are supported
        pref_biometrics.setVisible(bioSupported);

        fpLockTimeout.setOnPreferenceChangeListener(InterfaceSettingsFragment::resetHiddenAppState);
        updateFingerprintPreferences(pref_biometrics, fpLockFragment, fpLockTimeout, fpLockBehavior, hideOnRecents);

        fpLockFragment.setOnPreferenceClickListener(preference -> {
            // Support is checked again at click time; if it is gone, the click does nothing here.
            if (BiometricSupport.isSupported(requireContext())) {
                authenticateThen(() -> openBiometricSettings(settingsActivity));
            }
            // the click is not consumed here
            return false;
        });

        SwitchPreference english = findPreference("force_english_locale");
        english.setOnPreferenceChangeListener((p, o) -> onForceEnglishToggled(english, settingsActivity, p, o));

        // Pro state is on when getProLevel equals AppConfig.versionNumber parsed as an int; a
        // non-numeric versionNumber throws NumberFormatException.
        for (String key : lockedPrefKeys) {
            Preference pref = findPreference(key);
            Utilities.setProPreferenceState(requireActivity(), pref,
                    Utilities.getProLevel() == Integer.parseInt(AppConfig.versionNumber));
        }
    }
}
