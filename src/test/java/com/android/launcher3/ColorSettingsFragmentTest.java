/*
 * Tests the colours settings screen inside SettingsActivity. Each test starts a launcher, stores a
 * blue dock background with its toggle on, shows ColorSettingsFragment and finds it by class name.
 * Colour rows show a hex summary and open a ColorPickerDialog tagged "ColorSettingsFragment|" plus
 * a name. Picks return through the activity's onPreferenceValueChanged. Toggles add and remove
 * their dependent rows, and the theme and accent settings restart the activity onto this screen.
 */
package com.android.launcher3;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import androidx.preference.TwoStatePreference;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import projekt.launcher.*;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.ColorPickerPreference;

@RunWith(RobolectricTestRunner.class)
public class ColorSettingsFragmentTest {
    private ActivityController<SettingsActivity> controller;
    private ColorSettingsFragment fragment;

    @Before
    public void setUp() {
        LauncherAppState.sInstance = null;
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        // Committed rather than applied, so the values are in place before the settings screen is
        // built.
        App.getSharedPreferences().edit().putBoolean("pref_dock_background_color_toggle", true)
                .putInt("pref_dock_background_color", 0xFF2196F3).commit();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity.showFragment(controller.get(), new ColorSettingsFragment(), false);
        fragment = colors(controller.get());
    }

    private static ColorSettingsFragment colors(SettingsActivity activity) {
        // Idled first so the showFragment transaction has committed and the fragment can be found
        // by its tag.
        idleMainLooper();
        return (ColorSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ColorSettingsFragment.class.getName());
    }

    private ColorPickerDialog clickRow(String key, String tag) {
        fragment.findPreference(key).performClick();
        idleMainLooper();
        return (ColorPickerDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag("ColorSettingsFragment|" + tag);
    }

    @Test
    public void rowsShowColorAndPickerStoresIt() {
        ColorPickerPreference dock = fragment.dockBackgroundColorPref;
        // The summary drops the alpha byte, so 0xFF2196F3 shows as #2196F3. A row with no stored
        // colour shows Default and holds -1.
        assertEquals("#2196F3", dock.getSummary().toString());
        assertEquals(0xFF2196F3, dock.color);
        assertEquals("Default", fragment.folderBackgroundColorPref.getSummary().toString());
        assertEquals(-1, fragment.folderBackgroundColorPref.color);
        ColorPickerDialog dialog = clickRow("pref_dock_background_color", "dock_background");
        assertEquals(R.string.preset_button_material_colors, dialog.requireArguments().getInt("presetButtonText"));
        // The pick is delivered through the activity, as the dialog would deliver it. It is stored
        // under the row's key and the summary updates.
        controller.get().onPreferenceValueChanged(dialog, 0xFF123456);
        assertEquals(0xFF123456, App.getSharedPreferences().getInt("pref_dock_background_color", 0));
        assertEquals("#123456", dock.getSummary().toString());
    }

    @Test
    public void togglesShowAndHideRows() {
        String[][] rows = {
                {"pref_enable_custom_drawer_background", "pref_drawer_opacity_level",
                        "pref_custom_drawer_background_color"},
                {"pref_enable_custom_gradient_glow", "pref_glow_opacity", "pref_glow_overflow",
                        "pref_enable_custom_gradient_top_glow_color", "pref_enable_custom_gradient_bottom_glow_color"},
                {"pref_drawer_scroll_indicator_toggle", "pref_drawer_scroll_indicator"},
                {"pref_workspace_qsb_color_toggle", "pref_workspace_qsb_color", "pref_gicon_qsb_color"},
                {"pref_drawer_qsb_color_toggle", "pref_drawer_qsb_color", "pref_gicon_qsb_drawer_color"},
                {"pref_dock_indicator_color_toggle", "pref_dock_indicator_color"},
                {"pref_folder_background_color_toggle", "pref_folder_background_color"},
                {"pref_smartspace_color_toggle", "pref_smartspace_color"},
                {"pref_dock_background_color_toggle", "pref_dock_background_color"}};
        for (String[] row : rows) {
            TwoStatePreference toggle = fragment.findPreference(row[0]);
            // Both values are taken before any click. The first pass expects the dependent rows to
            // be present exactly when the toggle is checked, then clicks and checks the flip. The
            // second pass repeats this from the flipped state, which leaves the toggle as it
            // began.
            for (boolean on : new boolean[] {!toggle.isChecked(), toggle.isChecked()}) {
                for (int i = 1; i < row.length; i++) {
                    assertEquals(row[i], !on, fragment.findPreference(row[i]) != null);
                }
                toggle.performClick();
                assertEquals(on, toggle.isChecked());
            }
        }
    }

    /**
     * The old activity's intent carries launch_color_fragment. After idling, the controller
     * returns a different activity whose back stack has one entry.
     */
    private void assertRestartedOnColors(SettingsActivity before) {
        assertTrue(before.getIntent().getBooleanExtra("launch_color_fragment", false));
        idleMainLooper();
        assertNotSame(before, controller.get());
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void themeListAndAccentPickerRestartOnColors() {
        SettingsActivity first = controller.get();
        // Only the change listener runs here. Accepting dark is enough to trigger the restart.
        assertTrue(fragment.findPreference("pref_launcher_theme").callChangeListener("dark"));
        assertRestartedOnColors(first);
        SettingsActivity second = controller.get();
        // The restarted activity is shown the colours screen again so the accent row can be
        // clicked.
        SettingsActivity.showFragment(second, new ColorSettingsFragment(), false);
        fragment = colors(second);
        // The accent pick is stored, summarised as #3F51B5, and triggers a second restart.
        second.onPreferenceValueChanged(clickRow("pref_launcher_accent_color", "launcher_theme"), 0xFF3F51B5);
        assertEquals(0xFF3F51B5, App.getSharedPreferences().getInt("pref_launcher_accent_color", 0));
        assertEquals("#3F51B5", fragment.launcherAccentColorPref.getSummary().toString());
        assertRestartedOnColors(second);
    }
}
