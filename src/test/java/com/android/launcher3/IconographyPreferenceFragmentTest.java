/*
 * Robolectric tests for the iconography settings screen. setUp installs four test apps and
 * registers two of them, Zeta and Alpha, as icon packs that answer the themes intent. It then
 * starts the launcher and settings activities and shows the fragment so each test can find it
 * under its class-name tag. Tests click preferences, read the latest dialog's list, and check
 * stored values, summaries, enabled states, drawer icons and content observers. Most steps call
 * idleMainLooper so posted fragment transactions and observer callbacks have run before anything
 * is asserted.
 */
package com.android.launcher3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.android.launcher3.notification.NotificationListener;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import projekt.launcher.*;
import projekt.launcher.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class IconographyPreferenceFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so drawerIconsAsPreviewed can pause and resume the launcher and read its drawer after a
     * pack change.
     */
    private ActivityController<ProjektLauncher> launcher;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private IconographyPreferenceFragment fragment;

    @Before
    public void setUp() {
        // Clears the singleton so this test builds a fresh LauncherAppState against its own
        // installed apps, not one left by an earlier test.
        LauncherAppState.sInstance = null;
        TestApps.install(app, "Clock", "Maps");
        // Only Zeta and Alpha get a ResolveInfo for the themes intent, so the chooser lists those
        // two plus the system entry. Clock and Maps stay ordinary apps whose icons a pack can
        // replace.
        for (LauncherActivityInfo pack : TestApps.install(app, "Zeta", "Alpha")) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = pack.getActivityInfo();
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), info);
        }
        launcher = Robolectric.buildActivity(ProjektLauncher.class).setup();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        SettingsActivity.showFragment(activity, new IconographyPreferenceFragment(), false);
        // showFragment only commits a transaction; idling runs it so findFragmentByTag can return
        // the fragment.
        idleMainLooper();
        fragment = (IconographyPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(IconographyPreferenceFragment.class.getName());
    }

    /**
     * Assumes the click shows an AlertDialog at once; the cast fails if the latest dialog is
     * anything else.
     */
    private ListView clickForList(String key) {
        fragment.findPreference(key).performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void iconPackChooserListsSortedPacksAndStoresPick() {
        Preference pack = fragment.findPreference("iconpack");
        // Before any pick, the summary shows the system-icons label.
        assertEquals("System icons", pack.getSummary().toString());
        ListView list = clickForList("iconpack");
        // There are three rows: an empty package name for system icons, then the packs sorted by
        // label. Alpha comes before Zeta even though Zeta was installed first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("", list.getAdapter().getItem(0));
        assertEquals("test.alpha", list.getAdapter().getItem(1));
        // Position 2 is test.zeta, so the pick must be stored and must also update the summary.
        list.performItemClick(null, 2, 2);
        assertEquals("test.zeta", fragment.iconPackManager.getSelectedPackage());
        assertEquals("Zeta", pack.getSummary().toString());
        // The pack is changed directly, not through the dialog, and then the activity is paused
        // and resumed. This shows the summary is re-read on resume and not only when a row is
        // picked.
        fragment.iconPackManager.setIconPack("test.alpha", false);
        controller.pause().resume();
        assertEquals("Alpha", pack.getSummary().toString());
    }

    /** The drawer's icons by title once the launcher is back; the drawer screen's preview shows the same. */
    private Map<String, Bitmap> drawerIconsAsPreviewed() {
        // The resume lets the drawer pick up the currently chosen pack before its icons are read.
        launcher.pause().resume();
        Map<String, Bitmap> icons = new HashMap<>();
        // Icons are keyed by title, which is unique among the four test apps.
        for (AppInfoItem item : launcher.get().appList.apps) {
            icons.put(item.title.toString(), item.iconBitmap);
        }
        fragment.findPreference("appdrawer_iconography").performClick();
        idleMainLooper();
        ViewGroup preview = ((IconPreviewFragment) activity.getSupportFragmentManager().findFragmentByTag(
                AppDrawerIconographyFragment.class.getName())).rootView.findViewById(R.id.icon_preview_container);
        // The drawer screen's preview must hold exactly four icons, and each must match the drawer
        // bitmap with the same title pixel for pixel.
        assertEquals(4, preview.getChildCount());
        for (int i = 0; i < 4; i++) {
            ItemInfo item = ((BubbleTextView) preview.getChildAt(i)).item;
            assertTrue(icons.get(item.title.toString()).sameAs(item.iconBitmap));
        }
        // Going back pops the sub-screen, so the next clickForList finds the iconography
        // preferences again.
        activity.onBackPressed();
        idleMainLooper();
        return icons;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenPackReplacesTheIconsItsAppfilterMaps() {
        // Runs AsyncTask work inline so pack loading has finished before the drawer is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The pack app test.zeta answers with the resources built from src/test/iconpack.
        AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath",
                ClassParameter.from(String.class, new File("target/iconpack.ap_").getAbsolutePath()));
        Resources own = app.getResources();
        // Registering these Resources under test.zeta makes the package manager hand them out when
        // the launcher loads that pack.
        ShadowPackageManager.resources.put("test.zeta",
                new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
        Map<String, Bitmap> system = drawerIconsAsPreviewed();
        clickForList("iconpack").performItemClick(null, 2, 2);
        Map<String, Bitmap> packed = drawerIconsAsPreviewed();
        // Clock and Maps now show the pack's icons, checked by the colour of the pixel at (24,
        // 24).
        assertEquals(0xFFE53935, packed.get("Clock").getPixel(24, 24));
        assertEquals(0xFF1E88E5, packed.get("Maps").getPixel(24, 24));
        // The packs themselves have no entries in the appfilter, so their icons are the same as
        // before.
        assertTrue(packed.get("Zeta").sameAs(system.get("Zeta")) && packed.get("Alpha").sameAs(system.get("Alpha")));
        // Alpha has no appfilter, so it changes no icon; then the system icons again.
        for (int index : new int[] {1, 0}) {
            clickForList("iconpack").performItemClick(null, index, index);
            Map<String, Bitmap> restored = drawerIconsAsPreviewed();
            for (String title : system.keySet()) {
                assertTrue(title, restored.get(title).sameAs(system.get(title)));
            }
        }
    }

    /**
     * Writes a secure setting, notifies observers of its URI and idles the looper so the
     * fragment's observer has run before the caller asserts.
     */
    private void secure(String key, String value) {
        Settings.Secure.putString(app.getContentResolver(), key, value);
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor(key), null);
        idleMainLooper();
    }

    @Test
    public void badgeObserverFollowsAccessAndBadging() {
        Preference badge = fragment.findPreference("pref_icon_badging");
        TwoStatePreference dotSize = fragment.findPreference("pref_enable_custom_notification_dot_size");
        // With the listener absent from the enabled list, the summary asks for access and the
        // style row is disabled.
        assertEquals("Notification access needed", badge.getSummary().toString());
        assertFalse(fragment.findPreference("pref_icon_badging_style").isEnabled());
        // The click shows a dialog fragment tagged notification_access. Its positive button must
        // start the listener settings with this app's flattened listener component in the
        // fragment-args extra.
        badge.performClick();
        idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("notification_access");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started.getAction());
        String listener = new ComponentName(app, NotificationListener.class).flattenToString();
        assertEquals(listener, started.getStringExtra(":settings:fragment_args_key"));

        // Granting access through the secure setting flips the summary to On and enables the
        // placement row.
        secure("enabled_notification_listeners", listener);
        assertEquals("On", badge.getSummary().toString());
        assertTrue(fragment.findPreference("pref_icon_badging_placement").isEnabled());
        // Two clicks check that the dot-size row's enabled state tracks the toggle in both
        // directions.
        for (int i = 0; i < 2; i++) {
            dotSize.performClick();
            assertEquals(dotSize.isChecked(), fragment.findPreference("pref_notification_dot_size").isEnabled());
        }
        // Setting badging to 0 while access stays granted turns the summary to Off, so the summary
        // depends on both settings.
        secure("notification_badging", "0");
        assertEquals("Off", badge.getSummary().toString());

        // Replacing the fragment must unregister its observer; the empty observer list shows it
        // did.
        SettingsActivity.showFragment(activity, new InterfaceSettingsFragment(), false);
        idleMainLooper();
        Uri uri = Settings.Secure.getUriFor("enabled_notification_listeners");
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(uri).isEmpty());
    }

    @Test
    public void subScreensOpenByClassTag() {
        // The two arrays are parallel: keys[i] must open screens[i], found by its class-name tag
        // and active.
        Class<?>[] screens = {WorkspaceIconographyFragment.class, DockIconographyFragment.class,
                AppDrawerIconographyFragment.class, FolderIconTextFragment.class};
        String[] keys = {"workspace_iconography", "dock_iconography", "appdrawer_iconography", "folder_iconography"};
        for (int i = 0; i < 4; i++) {
            fragment.findPreference(keys[i]).performClick();
            idleMainLooper();
            assertTrue(((BaseFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(screens[i].getName())).isActive());
            activity.onBackPressed();
            idleMainLooper();
        }
    }

    @Test
    public void shapeDialogAndBackShapeColor() {
        // Every shape row must render an icon drawable with a positive intrinsic width.
        ListView shapes = clickForList("pref_override_icon_shape");
        for (int i = 0; i < shapes.getAdapter().getCount(); i++) {
            ImageView shape = shapes.getAdapter().getView(i, null, shapes).findViewById(R.id.icon);
            assertTrue(shape.getDrawable().getIntrinsicWidth() > 0);
        }
        // Row 1 stores paths[1] under the shape key, and the summary shows its label, Circle.
        shapes.performItemClick(null, 1, 1);
        String[] paths = app.getResources().getStringArray(R.array.icon_shape_override_paths_values);
        assertEquals(paths[1], App.getSharedPreferences().getString("pref_override_icon_shape", null));
        assertEquals("Circle", fragment.findPreference("pref_override_icon_shape").getSummary().toString());

        TwoStatePreference backShape = fragment.findPreference("pref_draw_icon_back_shape");
        Preference colorMode = fragment.findPreference("pref_draw_icon_shape_color_mode");
        // The colour row stays disabled until the back shape is drawn.
        assertFalse(fragment.colorPreference.isEnabled());
        backShape.performClick();
        assertTrue(colorMode.isEnabled());
        fragment.colorPreference.performClick();
        idleMainLooper();
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences. For example, "a X b X" split on X gives three pieces, which is
        // two hits. The dialog text must contain the phrase exactly twice.
        String texts = shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).innerText();
        assertEquals(texts, 2, texts.split("Shape fill color", -1).length - 1);
        // The activity callback is driven as the picker would drive it, with the picker found by
        // its "fragment|key" tag. The colour is stored as an int, and the summary shows it as
        // #RRGGBB without alpha: 0xFF3F51B5 becomes #3F51B5.
        activity.onPreferenceValueChanged((ColorPickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("IconographyPreferenceFragment|pref_draw_icon_shape_color_mode_color"), 0xFF3F51B5);
        assertEquals(0xFF3F51B5, App.getSharedPreferences().getInt("pref_draw_icon_shape_color_mode_color", 0));
        assertEquals("#3F51B5", fragment.colorPreference.getSummary().toString());
        // Turning the back shape off disables both the colour mode and the colour rows again.
        backShape.performClick();
        assertFalse(colorMode.isEnabled());
        assertFalse(fragment.colorPreference.isEnabled());
    }
}
