/*
 * Robolectric tests for the Utilities helpers and a few related classes. They cover geometry, math
 * and string helpers, an object override chosen from resources, preference-backed values, hiding
 * dashboard apps, package queries, the pro lock and purchase flow, and restarting through an
 * alarm. Helpers add fake packages and resolve entries to the shadow package manager, and read the
 * newest dialog after running the main looper. Each test clears the app-state singleton, and tests
 * that need the settings activity set up the launcher activity before it.
 */
package com.android.launcher3;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.TestApps;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.ProListPreference;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The Play Store details link for the pro package, expected as the data of intents opened by
     * the purchase and upsell paths.
     */
    private final Uri market = Uri.parse("market://details?id=" + ProVersion.PACKAGE_NAME);

    @Before
    public void setUp() {
        LauncherAppState.sInstance = null;
    }

    private SettingsActivity settings() {
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Returns the newest dialog after the click, which may be a new dialog that the button opened.
     */
    private static AlertDialog click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        return dialog();
    }

    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Adds a package with the given ApplicationInfo flags, so a test can mark one package as a
     * system app.
     */
    private void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The activity name is qualified by its package, for example test.dash.Main.
     */
    private static ResolveInfo resolve(String pkg, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + "." + name;
        return info;
    }

    @Test
    public void geometry() {
        Rect r = new Rect(0, 0, 100, 50);
        Utilities.scaleRect(r, .5f);
        // The integer result (26,13,75,38) differs from the float result (25,12.5,75,37.5) for the
        // same scale, which fixes the integer version's rounding.
        assertEquals(new Rect(26, 13, 75, 38), r);
        RectF f = new RectF(0, 0, 100, 50);
        Utilities.scaleRectF(f, .5f);
        assertEquals(new RectF(25, 12.5f, 75, 37.5f), f);
        r.set(0, 0, 100, 100);
        // With 1 and 0.5, the call returns 0.5 and narrows the width to 25..75 while keeping the
        // full height. With 2 and 1, it returns 1 and leaves the rect as it was.
        assertEquals(.5f, Utilities.insetRectByScale(r, 1f, .5f), 0);
        assertEquals(new Rect(25, 0, 75, 100), r);
        assertEquals(1f, Utilities.insetRectByScale(r, 2f, 1f), 0);
        assertEquals(new Rect(25, 0, 75, 100), r);
    }

    @Test
    public void math() {
        LinearInterpolator l = new LinearInterpolator();
        // With an empty input range from 10 to 10, the result is the target start, 3.
        assertEquals(3f, Utilities.mapToRange(15, 10, 10, 3, 9, l), 0);
        assertEquals(5f, Utilities.mapToRange(5, 10, 20, 0, 10, l), 1e-6);
        assertEquals(2f, Utilities.clamp(0, 2, 1), 0);
        assertEquals(3, Utilities.clampInt(9, 0, 3));
        assertEquals(0L, Utilities.clampLong(-9, 0, 3));
        // The result must be 1 even though 1<<32 has all-zero low 32 bits, so the comparison works
        // on the full long.
        assertEquals(1, Utilities.compareLongs(1L << 32, 0));
        DisplayMetrics m = new DisplayMetrics();
        m.densityDpi = 480;
        m.density = m.scaledDensity = 3;
        // At density 3, 90px is 30dp and 10dp is 30px; at scaledDensity 3, 10sp is 30px.
        assertEquals(30f, Utilities.pxToDp(90, m), 1e-6);
        assertEquals(30, Utilities.dpToPixels(10, m));
        assertEquals(30, Utilities.spToPx(10, m));
    }

    @Test
    public void strings() {
        assertNull(Utilities.stripWhitespace(null));
        // A leading no-break space is stripped along with the plain spaces, and the inner space is
        // kept.
        assertEquals("a b", Utilities.stripWhitespace("\u00a0 a b"));
        assertEquals("_id IN (1, 2)", Utilities.buildInClause("_id", Arrays.asList(1, 2)));
        Intent launch = AppInfoItem.makeLaunchIntent(new ComponentName("a", "a.B"));
        assertTrue(Utilities.isMainLauncherIntent(launch));
        // Adding any extra makes the intent no longer count as the main launcher intent.
        assertFalse(Utilities.isMainLauncherIntent(launch.putExtra("x", 1)));
    }

    @Test
    public void overrideObject() {
        // The resource string names a class. An empty or unknown name gives a new instance of the
        // given type, and a valid name gives that class even when the declared type is Object.
        // Integer, which has no no-argument constructor, ends in a RuntimeException.
        assertEquals(ArrayList.class, override(ArrayList.class, "").getClass());
        assertEquals(ArrayList.class, override(ArrayList.class, "no.Such").getClass());
        assertEquals(ContextWrapper.class, override(Object.class, "android.content.ContextWrapper").getClass());
        assertThrows(RuntimeException.class, () -> override(Integer.class, ""));
    }

    /**
     * Fakes the resources so that every getString call returns the given name, which is then
     * looked up as resource id 0.
     */
    private <T> T override(Class<T> type, String name) {
        Resources res = new Resources(app.getAssets(), null, null) {
            @Override
            public String getString(int id) {
                return name;
            }
        };
        return Utilities.getOverrideObject(type, new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        }, 0);
    }

    @Test
    public void prefs() {
        SharedPreferences p = App.getLauncherPreferences().prefs;
        p.edit().putString("pref_animation_speed", "slow").commit();
        // "slow" gives 2. An unknown value such as "warp" gives 1 and removes the key from the
        // preferences.
        assertEquals(2f, Utilities.getAnimationSpeed(), 0);
        p.edit().putString("pref_animation_speed", "warp").commit();
        assertEquals(1f, Utilities.getAnimationSpeed(), 0);
        assertFalse(p.contains("pref_animation_speed"));
        // Tab ids go up by one per call, starting at 101 here.
        assertEquals(101, Utilities.generateDrawerTabId());
        assertEquals(102, Utilities.generateDrawerTabId());
    }

    @Test
    public void dashboardMode() {
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addResolveInfoForIntent(main, resolve("test.dash", "Main"));
        pm.addResolveInfoForIntent(main, resolve("test.other", "Main"));
        // test.dash answers both the launcher intent and a dashboard intent, and test.other
        // answers only the launcher intent. The query therefore returns only test.dash.Main.
        pm.addResolveInfoForIntent(new Intent(BitmapRenderer.DASHBOARD_INTENTS[0]), resolve("test.dash", "Theme"));
        pm.addResolveInfoForIntent(new Intent("projekt.substratum.THEME"), resolve("test.pack", "Pack"));
        List<ResolveInfo> dashboards = Utilities.queryDashboardActivities(app);
        assertEquals(1, dashboards.size());
        assertEquals("test.dash.Main", dashboards.get(0).activityInfo.name);
        String dash = "test.dash/test.dash.Main", pack = "test.pack/test.pack.Pack";
        // no_dashboards hides both dash and pack, and icon_pack_dashboards hides only pack. After
        // substratum_dashboards followed by an unrecognized mode, only dash is hidden, and
        // all_dashboards hides nothing.
        Utilities.setDashboardMode(app, "no_dashboards");
        assertEquals(Set.of(dash, pack), AppFilter.getHiddenApps(app));
        Utilities.setDashboardMode(app, "icon_pack_dashboards");
        assertEquals(Set.of(pack), AppFilter.getHiddenApps(app));
        Utilities.setDashboardMode(app, "substratum_dashboards");
        Utilities.setDashboardMode(app, "other");
        assertEquals(Set.of(dash), AppFilter.getHiddenApps(app));
        Utilities.setDashboardMode(app, "all_dashboards");
        assertEquals(Set.of(), AppFilter.getHiddenApps(app));
    }

    @Test
    public void packages() {
        PackageManager pm = app.getPackageManager();
        // FLAG_UPDATED_SYSTEM_APP marks test.sys as a system package. test.off stays installed but
        // is disabled, and test.none is neither installed nor enabled.
        install("test.sys", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        install("test.off", 0);
        pm.setApplicationEnabledSetting("test.off", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertTrue(Utilities.isPackageEnabled(pm, "test.sys"));
        assertFalse(Utilities.isPackageEnabled(pm, "test.off"));
        assertTrue(Utilities.isPackageInstalled(pm, "test.off"));
        assertFalse(Utilities.isPackageInstalled(pm, "test.none") || Utilities.isPackageEnabled(pm, "test.none"));
        assertFalse(Utilities.isSystemPackage(app, null));
        assertFalse(Utilities.isSystemPackage(app, new Intent().setClassName("test.none", "X")));
        assertTrue(Utilities.isSystemPackage(app, new Intent().setClassName("test.sys", "X")));
        // This intent names no component, so it is resolved through the package manager; test.sys
        // answers it, which makes the result true.
        Intent view = new Intent(Intent.ACTION_VIEW);
        shadowOf(pm).addResolveInfoForIntent(view, resolve("test.sys", "Main"));
        assertTrue(Utilities.isSystemPackage(app, view));
    }

    @Test
    public void nonLauncherActivities() throws Exception {
        TestApps.install(app, "Alpha");
        ActivityInfo own = app.getPackageManager().getActivityInfo(new ComponentName(app, ProjektLauncher.class), 0);
        // The launcher's own activity is also listed, yet the result holds only test.alpha, so
        // this app's own entries are left out.
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(),
                ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, app),
                        ClassParameter.from(LauncherActivityInfoInternal.class,
                                new LauncherActivityInfoInternal(own, null, Process.myUserHandle()))));
        List<LauncherActivityInfo> apps = Utilities.getNonLauncherActivities(app);
        assertEquals(1, apps.size());
        assertEquals("test.alpha", apps.get(0).getComponentName().getPackageName());
    }

    @Test
    public void proPreferenceState() {
        SettingsActivity a = settings();
        ProListPreference pref = new ProListPreference(a, null);
        pref.setTitle("T");
        // The pro level is compared with the configured version number. With no purchase, the
        // preference stays locked: it refuses value changes and gets one colour span on its title.
        Utilities.setProPreferenceState(a, pref, Utilities.getProLevel() == Integer.parseInt(AppConfig.versionNumber));
        assertFalse(pref.proUnlocked);
        assertFalse(pref.callChangeListener("x"));
        assertEquals(1, ((Spanned) pref.getTitle()).getSpans(0, 1, ForegroundColorSpan.class).length);
        // Clicking the locked preference shows a dialog with neutral and negative buttons. Its
        // positive button opens a second dialog, and that dialog's positive button opens the store
        // link.
        pref.performClick();
        AlertDialog locked = dialog();
        assertEquals(a.getString(R.string.pro_title_description), message(locked));
        assertTrue(locked.getButton(BUTTON_NEUTRAL).isShown() && locked.getButton(BUTTON_NEGATIVE).isShown());
        AlertDialog plus = click(locked, BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.home_category_get_plus_dialog_summary), message(plus));
        click(plus, BUTTON_POSITIVE);
        assertEquals(market, shadowOf(a).getNextStartedActivity().getData());

        // After the level is set to 1, a new preference is unlocked and has no click listener.
        App.getPurchaseHelper().setProLevel(1);
        ProListPreference paid = new ProListPreference(a, null);
        Utilities.setProPreferenceState(a, paid, Utilities.getProLevel() == Integer.parseInt(AppConfig.versionNumber));
        assertTrue(paid.proUnlocked);
        assertNull(paid.getOnPreferenceClickListener());
    }

    @Test
    public void purchaseProVersion() {
        SettingsActivity a = settings();
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the purchase shows a toast about the missing connection and
        // nothing else.
        shadowOf(cm).setActiveNetworkInfo(null);
        Utilities.purchaseProVersion(a, null, 0);
        assertEquals(a.getString(R.string.iap_no_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, the first attempt shows no dialog and the second shows the warning text.
        // After its positive button, the pro level is still 0 and three attempts are recorded, one
        // for each call in this test.
        Utilities.purchaseProVersion(a, null, 0);
        assertNull(dialog());
        Utilities.purchaseProVersion(a, null, 0);
        AlertDialog warning = dialog();
        assertEquals(a.getString(R.string.iap_bug_text), message(warning));
        click(warning, BUTTON_POSITIVE);
        assertEquals(0, Utilities.getProLevel());
        assertEquals(3, App.getAppPreferences().getInt("purchase_attempts", 0));
    }

    @Test
    public void purchaseViaPlayProInstalled() {
        SettingsActivity a = settings();
        // With the pro package installed, nothing starts right away; the dialog's negative button
        // opens the store link.
        install(ProVersion.PACKAGE_NAME, 0);
        Utilities.purchaseViaPlay(a, null, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        click(dialog(), BUTTON_NEGATIVE);
        assertEquals(market, shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void restartLauncherWithAlarm() {
        // Schedules an elapsed-realtime alarm carrying a home intent for this package, stores the
        // reset flag, and kills the current process.
        Utilities.restartLauncherWithAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        Intent home = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getPackageName(), home.getPackage());
        assertTrue(App.getAppPreferences().getBoolean("reset_after_restart", false));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
