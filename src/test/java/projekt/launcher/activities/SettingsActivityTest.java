/*
 * Drives SettingsActivity under Robolectric through its main screen, sub-screens, intent extras,
 * dialogs, search, reload broadcast and colour-picker results. Each test starts the activity
 * through start, which runs the full lifecycle and drains the main looper so fragment transactions
 * settle. The static LauncherAppState singleton and SettingsActivity.prefFragments outlive a
 * single test, so setUp resets both and builds the launcher first. Started intents are read back
 * through next, which consumes them one at a time in the order they were started.
 */
package projekt.launcher.activities;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;

import com.android.launcher3.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private ActivityController<SettingsActivity> controller;

    @Before
    public void setUp() {
        // setUp clears the singleton and the fragment map, then builds the launcher so that app
        // state is created again; without it the settings activity forwards to the launcher, as
        // the first test shows.
        LauncherAppState.sInstance = null;
        SettingsActivity.prefFragments.clear();
        Robolectric.buildActivity(ProjektLauncher.class).setup();
    }

    private SettingsActivity start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible; the controller is kept in a
        // field so tests can pause or destroy the same activity later.
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View bar(SettingsActivity a, int id) {
        return a.getSupportActionBar().getCustomView().findViewById(id);
    }

    /**
     * This calls the click listener directly instead of performClick, so a preference that has no
     * listener throws a NullPointerException here.
     */
    private static void click(SettingsActivity a, String key) {
        Preference p = ((PreferenceFragmentCompat) a.getActiveFragment()).findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns. Explicit intents yield their class
     * name and others yield "action data", for example "android.intent.action.MAIN null" when
     * there is no data.
     */
    private static String next(SettingsActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
    }

    @Test
    public void forwardsToLauncherWhenNotReady() {
        SettingsActivity a = start(null);
        controller.pause();
        LauncherAppState.sInstance = null;
        controller.resume();
        assertEquals(ProjektLauncher.class.getName(), next(a));
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(SettingsActivity.class).create().get();
        assertEquals(ProjektLauncher.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void mainScreenToolbarAndBack() {
        SettingsActivity a = start(null);
        assertTrue(a.getActiveFragment() instanceof MainSettingsFragment);
        assertEquals(a.getString(R.string.settings_toolbar), a.titleView.getText().toString());
        assertEquals(16f, a.getSupportActionBar().getElevation(), 0f);
        assertEquals(View.INVISIBLE, bar(a, R.id.save).getVisibility());
        // A long press on the title opens the system app-details screen for this package, as a
        // package: URI.
        a.titleView.performLongClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + a.getPackageName(), next(a));

        click(a, "colors_fragment");
        assertTrue(a.getActiveFragment() instanceof ColorSettingsFragment);
        assertEquals(a.getString(R.string.home_category_theme_subcategory_colors), a.titleView.getText().toString());
        // A one-element array lets the lambda record the click, because a local variable used in a
        // lambda must be effectively final.
        boolean[] saved = {false};
        a.setSaveClickListener(v -> saved[0] = true);
        bar(a, R.id.save).performClick();
        assertTrue(saved[0]);
        // With no listener set, save returns to the main screen and restores the main toolbar
        // title.
        a.setSaveClickListener(null);
        bar(a, R.id.save).performClick();
        idle();
        assertTrue(a.getActiveFragment() instanceof MainSettingsFragment);
        assertEquals(a.getString(R.string.settings_toolbar), a.titleView.getText().toString());

        bar(a, R.id.back).performClick();
        // Back on the main screen starts a MAIN intent with no data and leaves the activity
        // running.
        assertEquals(Intent.ACTION_MAIN + " null", next(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void titlesPerScreen() {
        SettingsActivity a = start(null);
        // Entries come in pairs: a fragment class at an even index, then the string resource of
        // the title expected for it at the next index.
        Object[] screens = {
                LayoutInterfaceFragment.class, R.string.home_category_layout_subcategory_interface,
                GeneralSettingsFragment.class, R.string.home_category_layout_subcategory_interface,
                LauncherSettingsFragment.class, R.string.home_category_layout_subcategory_interface,
                PagesOverviewFragment.class, R.string.pages_overview_customization,
                HideAppsFragment.class, R.string.pref_pages_hide_apps_title,
                BiometricsPerAppFragment.class, R.string.pref_biometrics_per_app,
                AppDrawerFragment.class, R.string.pref_biometrics_per_app};
        for (int i = 0; i < screens.length; i += 2) {
            try {
                // newInstance needs a public no-argument constructor; any reflective failure is
                // rethrown as an AssertionError so the test fails instead of being skipped.
                SettingsActivity.navigateTo(a, (BaseFragment) ((Class) screens[i]).newInstance());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            idle();
            assertEquals(screens[i], a.getActiveFragment().getClass());
            assertEquals(a.getString((Integer) screens[i + 1]), a.titleView.getText().toString());
        }
    }

    @Test
    public void intentDirectives() {
        // The integration action together with first_run opens IntegrationsFragment and turns on
        // all three preferences checked below. Back then finishes the activity instead of
        // returning to the main screen.
        SettingsActivity a = start(new Intent("ninja.sesame.app.action.CONFIG_INTEGRATION").putExtra("first_run", true));
        assertTrue(a.getActiveFragment() instanceof IntegrationsFragment);
        for (String key : new String[] {"pref_enable_sesame_search",
                "pref_enable_sesame_workspace_search", "pref_enable_sesame_longpress"}) {
            assertTrue(key, App.getSharedPreferences().getBoolean(key, false));
        }
        a.onBackPressed();
        assertTrue(a.isFinishing());

        a = start(new Intent().putExtra("launch_widgets_fragment", true));
        assertTrue(a.getActiveFragment() instanceof WidgetsFragment);
        assertFalse(a.isFinishing());
        // When opened for widgets, pausing alone finishes the activity.
        controller.pause();
        assertTrue(a.isFinishing());

        a = start(new Intent().putExtra("launch_color_fragment", true));
        assertTrue(a.getActiveFragment() instanceof ColorSettingsFragment);
        a.onBackPressed();
        idle();
        assertTrue(a.getActiveFragment() instanceof MainSettingsFragment);
    }

    @Test
    public void purchaseAndVerificationDialogs() {
        SharedPreferences p = Utilities.getDevicePrefs(RuntimeEnvironment.getApplication());
        // The preference keys come from StringTable; only their roles in the steps below matter.
        String verified = StringTable.decode(-47828881388735L);
        String error = StringTable.decode(-46609110676671L);
        String failed = StringTable.decode(-46338527737023L);
        // commit writes synchronously, so the flag is already stored when start runs.
        p.edit().putBoolean(verified, true).commit();
        SettingsActivity a = start(null);
        assertTrue(p.getBoolean(StringTable.decode(-46488851592383L), false));
        dialog(R.string.pro_purchase_verified_message).getButton(BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the purchase dialog opens the market page for this package.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + a.getPackageName(), next(a));

        // With the error flag set, the next start shows a dialog that cannot be cancelled and
        // clears the flag. Its positive button then sets the failed flag.
        p.edit().putBoolean(verified, false).putBoolean(error, true).commit();
        start(null);
        AlertDialog d = dialog(R.string.plus_verification_error_message);
        assertFalse(shadowOf(d).isCancelable());
        assertFalse(p.getBoolean(error, true));
        d.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(p.getBoolean(failed, false));

        // The failed flag left by the previous step makes this start show the failed dialog, and
        // showing it clears that flag as well.
        start(null);
        d = dialog(R.string.plus_verification_failed_message);
        assertFalse(shadowOf(d).isCancelable());
        assertFalse(p.getBoolean(failed, true));
    }

    private static AlertDialog dialog(int message) {
        // Only the most recent dialog is checked, so each step must show exactly the dialog it
        // expects last.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(d.getContext().getString(message),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) d;
    }

    @Test
    public void searchPreloadsIndexesAndOpensHits() {
        SettingsActivity a = start(null);
        // Opening search loads every settings fragment first. Each one is registered under its
        // class name as tag and left inactive, and the active screen becomes RootSettingsFragment
        // with back and search hidden.
        bar(a, R.id.search).performClick();
        idle();
        assertFalse(ProjektLauncher.pendingFragmentLoad);
        for (Class c : SettingsActivity.fragmentClasses) {
            assertFalse(((BaseFragment) a.getSupportFragmentManager().findFragmentByTag(c.getName())).isActive());
        }
        assertTrue(a.getActiveFragment() instanceof RootSettingsFragment);
        assertEquals(View.GONE, bar(a, R.id.back).getVisibility());
        assertEquals(View.GONE, bar(a, R.id.search).getVisibility());
        assertEquals(View.VISIBLE, bar(a, R.id.save).getVisibility());
        // Every class recorded as holding a searchable preference must be one of the known
        // fragment classes.
        assertTrue(Arrays.asList(SettingsActivity.fragmentClasses).containsAll(SettingsActivity.prefFragments.values()));

        String wanted = a.getString(R.string.pref_drawer_columns_title);
        RootSettingsFragment root = (RootSettingsFragment) a.getActiveFragment();
        ((SearchView) ((ViewGroup) root.getView()).getChildAt(0)).setQuery(wanted.toUpperCase(), false);
        PreferenceScreen hits = root.getPreferenceScreen();
        assertEquals(1, hits.getPreferenceCount());
        assertEquals(wanted, hits.getPreference(0).getTitle().toString());
        // Clicking the hit opens GridsFragment, and its columns slider shows the app's current
        // column count.
        hits.getPreference(0).performClick();
        idle();
        assertTrue(a.getActiveFragment() instanceof GridsFragment);
        assertEquals(App.getInstance().getNumColumns(),
                ((SeekBarPreference) a.getActiveFragment().findPreference("pref_drawer_columns")).getValue());

        // Destroying the activity empties the shared preference-to-fragment map and sets
        // ProjektLauncher.pendingFragmentLoad again.
        controller.pause().stop().destroy();
        assertTrue(SettingsActivity.prefFragments.isEmpty());
        assertTrue(ProjektLauncher.pendingFragmentLoad);
    }

    @Test
    public void reloadBroadcastRecreatesOnlyWhileResumed() {
        SettingsActivity a = start(null);
        Intent reload = new Intent("projekt.launcher.activity.action.RELOAD");
        // While the activity is resumed, the reload broadcast recreates it, so the controller then
        // holds a new instance.
        LocalBroadcastManager.getInstance(a).sendBroadcast(reload);
        idle();
        assertNotSame(a, controller.get());
        a = controller.get();
        // After pause the same broadcast leaves the instance unchanged.
        controller.pause();
        LocalBroadcastManager.getInstance(a).sendBroadcast(reload);
        idle();
        assertSame(a, controller.get());
    }

    @Test
    public void colourResultsReachTheirScreens() {
        SharedPreferences p = App.getSharedPreferences();
        // The glow toggle is stored before start, so the colour screen is built with it already
        // on.
        p.edit().putBoolean("pref_enable_custom_gradient_glow", true).commit();
        SettingsActivity a = start(null);
        SettingsActivity.navigateTo(a, new ColorSettingsFragment());
        idle();
        click(a, "pref_enable_custom_gradient_top_glow_color");
        // Picker dialogs are tagged as "fragment simple name|key suffix"; the result below is
        // routed by that tag and still arrives after the dialog has been dismissed.
        ColorPickerDialog d = (ColorPickerDialog) a.getSupportFragmentManager()
                .findFragmentByTag("ColorSettingsFragment|top_glow");
        d.dismiss();
        a.onPreferenceValueChanged(d, 0xFF102030);
        assertEquals(0xFF102030, p.getInt("pref_enable_custom_gradient_top_glow_color", 0));

        ColorPickerDialog unknown = new ColorPickerDialog();
        Bundle args = new Bundle();
        // A tag that names a screen with no such colour key changes nothing, so the value stored
        // above stays in place.
        args.putString("dialogTag", "RootSettingsFragment|top_glow");
        unknown.setArguments(args);
        a.onPreferenceValueChanged(unknown, 0xFF405060);
        assertEquals(0xFF102030, p.getInt("pref_enable_custom_gradient_top_glow_color", 0));
    }
}
