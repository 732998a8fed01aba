/*
 * Tests the icon and label settings screens built on IconPreviewFragment, each showing
 * BubbleTextView previews of installed apps. setUp installs six apps, starts a launcher and
 * SettingsActivity, and runs AsyncTask work at once on the calling thread. The tests cover the
 * preview (four distinct apps, restyled on pref changes, reshuffled by the randomize icon), a load
 * that finishes after a randomize click, a recreated view, a folder screen with no launcher, and
 * per-screen row enabling and text colour.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.TestApps;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.SeekbarPreference;

@RunWith(RobolectricTestRunner.class)
public class IconTextScreensTest {
    private final List<String> labels = new ArrayList<>();
    private SharedPreferences prefs;
    private ActivityController<ProjektLauncher> launcher;
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() {
        // App state and SettingsActivity's static prefFragments are emptied so nothing from an
        // earlier test carries over.
        LauncherAppState.sInstance = null;
        SettingsActivity.prefFragments.clear();
        // AsyncTask work runs inline, so a preview's app load completes while the screen is
        // opened.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (LauncherActivityInfo app : TestApps.install(RuntimeEnvironment.getApplication(),
                "Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot")) {
            // Every preview icon's text must come from these installed labels.
            labels.add(app.getLabel().toString());
        }
        launcher = Robolectric.buildActivity(ProjektLauncher.class).setup();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        prefs = App.getSharedPreferences();
    }

    /**
     * Idles the main looper so the fragment transaction and any posted work finish before the
     * views are inspected.
     */
    private IconPreviewFragment open(IconPreviewFragment fragment) {
        SettingsActivity.showFragment(settings.get(), fragment, false);
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    private static List<BubbleTextView> icons(IconPreviewFragment fragment) {
        // Every child of the preview container is cast to BubbleTextView, so any other child type
        // would fail here.
        ViewGroup container = fragment.rootView.findViewById(R.id.icon_preview_container);
        List<BubbleTextView> icons = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            icons.add((BubbleTextView) container.getChildAt(i));
        }
        return icons;
    }

    private static void click(IconPreviewFragment fragment, String key) {
        fragment.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertEnabled(IconPreviewFragment fragment, boolean enabled, String... keys) {
        for (String key : keys) {
            assertEquals(key, enabled, fragment.findPreference(key).isEnabled());
        }
    }

    @Test
    public void previewShowsFourAppsRestyledOnChangesAndReshuffled() {
        prefs.edit().putBoolean("pref_enable_custom_dock_icon_text_color", true).commit();
        float elevation = settings.get().getSupportActionBar().getElevation();
        IconPreviewFragment fragment = open(new DockIconographyFragment());
        // While a preview screen is shown, the action bar has no elevation. The value saved above
        // is compared again after the pop.
        assertEquals(0f, settings.get().getSupportActionBar().getElevation(), 0);
        List<BubbleTextView> shown = icons(fragment);
        assertEquals(4, shown.size());
        List<CharSequence> texts = new ArrayList<>();
        for (BubbleTextView icon : shown) {
            assertTrue(labels.contains(icon.getText().toString()));
            assertFalse(texts.contains(icon.getText()));
            texts.add(icon.getText());
        }

        settings.pause().resume();
        // A size of 50 must rebuild the previews as new views with the same apps in the same
        // order. Each drawable is half of iconScale wide, truncated to an int.
        prefs.edit().putInt("pref_custom_dock_icon_size", 50).commit();
        List<BubbleTextView> restyled = icons(fragment);
        for (int i = 0; i < 4; i++) {
            assertNotSame(shown.get(i), restyled.get(i));
            assertEquals(texts.get(i), restyled.get(i).getText());
            assertEquals((int) (0.5f * restyled.get(i).iconScale),
                    restyled.get(i).getCompoundDrawables()[1].getBounds().width());
        }

        fragment.rootView.findViewById(R.id.icon_randomize_icon).performClick();
        // The shuffle is animated. After 600 ms all four icons are new views and back at full
        // alpha.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        List<BubbleTextView> shuffled = icons(fragment);
        assertEquals(4, shuffled.size());
        for (BubbleTextView icon : shuffled) {
            assertFalse(restyled.contains(icon));
            assertEquals(1f, icon.getAlpha(), 0);
        }
        // Popping the screen must restore the action bar elevation measured before it opened,
        // which was above zero.
        settings.get().getSupportFragmentManager().popBackStack();
        ShadowLooper.idleMainLooper();
        assertTrue(elevation > 0);
        assertEquals(elevation, settings.get().getSupportActionBar().getElevation(), 0);
    }

    @Test
    public void randomizeBeforeTheLoadAndAViewRecreatedLoadOnlyOnce() {
        List<Runnable> pending = new ArrayList<>();
        // Background work is queued instead of run, so the randomize click lands while the app
        // load is still pending and leaves the container empty.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        IconPreviewFragment fragment = open(new DockIconographyFragment());
        fragment.rootView.findViewById(R.id.icon_randomize_icon).performClick();
        assertEquals(0, icons(fragment).size());
        // Running the queued load fills four icons. previewApps' size is kept for the check after
        // recreation.
        pending.remove(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals(4, icons(fragment).size());
        int loaded = fragment.previewApps.size();

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Opening another screen on top and popping back recreates the dock screen's view with
        // AsyncTask work inline again.
        open(new WorkspaceIconographyFragment());
        settings.get().getSupportFragmentManager().popBackStack();
        ShadowLooper.idleMainLooper();
        // previewApps keeps its size, so the recreated view added no second load's apps, and four
        // icons return.
        assertEquals(loaded, fragment.previewApps.size());
        assertEquals(4, icons(fragment).size());
    }

    @Test
    public void folderPreviewWithoutALauncher() {
        // Pro level and folder prefs are set before the launcher is destroyed, so the folder
        // screen must build four previews with no launcher running.
        App.getPurchaseHelper().setProLevel(1);
        prefs.edit().putBoolean("pref_enable_custom_folder_tweaks", true)
                .putBoolean("pref_enable_folder_icon_text", true).commit();
        launcher.destroy();
        assertEquals(4, icons(open(new FolderIconTextFragment())).size());
    }

    /**
     * Runs the shared scenario on one screen. The arguments are its pref keys: master switch,
     * label switch, icon size, text scale, colour toggle and colour picker. The checks run first
     * at the default pro level, then at pro level 1.
     */
    private void checkScreen(Supplier<IconPreviewFragment> screen, String custom, String label, String size,
            String scale, String toggle, String picker) {
        // Master and label switches are on and the size is 80, committed before the screen opens.
        prefs.edit().putBoolean(custom, true).putBoolean(label, true).putInt(size, 80).commit();
        IconPreviewFragment fragment = open(screen.get());
        assertEquals(4, icons(fragment).size());
        // The size row reads the stored 80 into its value.
        assertEquals(80, ((SeekbarPreference) fragment.findPreference(size)).value);
        assertEnabled(fragment, true, label, size, scale, toggle);
        // Dialogs are counted so the toggle click can be shown to open exactly one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Before pro level 1 is set, clicking the colour toggle leaves it unchecked, adds no
        // picker row and opens one dialog, which is then dismissed.
        click(fragment, toggle);
        assertFalse(((TwoStatePreference) fragment.findPreference(toggle)).isChecked());
        assertNull(fragment.findPreference(picker));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        // Turning the master switch off disables the label, size, scale and toggle rows.
        click(fragment, custom);
        assertEnabled(fragment, false, label, size, scale, toggle);

        App.getPurchaseHelper().setProLevel(1);
        fragment = open(screen.get());
        // At pro level 1 the master switch is clicked back on, and the toggle click now adds the
        // picker row.
        click(fragment, custom);
        assertEnabled(fragment, true, label, size, scale, toggle);
        click(fragment, toggle);
        Preference pickerPref = fragment.findPreference(picker);
        assertNotNull(pickerPref);
        click(fragment, picker);
        ColorPickerDialog dialog = null;
        // The picker dialog is found among the settings fragments. If there are several, the last
        // ColorPickerDialog is used.
        for (Fragment f : settings.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ColorPickerDialog) {
                dialog = (ColorPickerDialog) f;
            }
        }
        // Typing #FF336699 and pressing OK stores the colour under the picker key, summarises it
        // without alpha as #336699, and sets it as every preview's text colour.
        dialog.hexField.setText("#FF336699");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xFF336699, prefs.getInt(picker, 0));
        assertEquals("#336699", pickerPref.getSummary().toString());
        for (BubbleTextView icon : icons(fragment)) {
            assertEquals(0xFF336699, icon.getCurrentTextColor());
        }

        // Turning labels off disables scale, toggle and picker and makes the preview text
        // transparent.
        click(fragment, label);
        assertEnabled(fragment, false, scale, toggle, picker);
        for (BubbleTextView icon : icons(fragment)) {
            assertEquals(Color.TRANSPARENT, icon.getCurrentTextColor());
        }
        // Master off then on again re-enables label and size only. Scale, toggle and picker stay
        // disabled because labels are still off.
        click(fragment, custom);
        click(fragment, custom);
        assertEnabled(fragment, true, label, size);
        assertEnabled(fragment, false, scale, toggle, picker);
    }

    @Test
    public void drawerScreen() {
        checkScreen(AppDrawerIconographyFragment::new, "pref_enable_custom_icon_text_color",
                "pref_enable_app_drawer_label_label", "pref_custom_icon_size", "pref_custom_icon_text_scale",
                "pref_custom_icon_text_color_toggle", "pref_custom_icon_text_color");
    }

    @Test
    public void dockScreen() {
        checkScreen(DockIconographyFragment::new, "pref_enable_custom_dock_icon_text_color",
                "pref_enable_dock_icon_text", "pref_custom_dock_icon_size", "pref_custom_dock_icon_text_scale",
                "pref_custom_dock_icon_text_color_toggle", "pref_custom_dock_icon_text_color");
    }

    @Test
    public void folderScreen() {
        checkScreen(FolderIconTextFragment::new, "pref_enable_custom_folder_tweaks",
                "pref_enable_folder_icon_text", "pref_custom_folder_icon_size", "pref_custom_folder_icon_text_scale",
                "pref_custom_folder_icon_text_color_toggle", "pref_custom_folder_icon_text_color");
    }

    @Test
    public void workspaceScreen() {
        checkScreen(WorkspaceIconographyFragment::new, "pref_enable_custom_workspace_icon_text_color",
                "pref_enable_workspace_icon_text", "pref_custom_workspace_icon_size",
                "pref_custom_workspace_icon_text_scale", "pref_custom_workspace_icon_text_color_toggle",
                "pref_custom_workspace_icon_text_color");
    }
}
