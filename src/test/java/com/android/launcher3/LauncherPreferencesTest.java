/*
 * Tests that LauncherPreferences getters read the app's SharedPreferences. Many values take effect
 * only when a companion toggle is on and otherwise return a neutral default. Unrecognised stored
 * strings for the icon shape, lock mode and bar mode are logged, removed and replaced by a
 * default. Some defaults come from the network country, the default locale or the device profile.
 * setUp clears the LauncherAppState singleton and writes through lp.prefs, so every edit is seen
 * by the getters.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.util.Locale;

import projekt.launcher.App;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherPreferencesTest {
    private Application app;
    private LauncherPreferences lp;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LauncherAppState.sInstance = null;
        lp = App.getLauncherPreferences();
        prefs = lp.prefs;
    }

    @Test
    public void gatedGettersGiveNeutralValuesUntilTheirToggleIsOn() {
        // Sizes and scales are stored as integer percentages; for example, 80 becomes 0.8f once
        // its toggle is on.
        prefs.edit().putInt("pref_custom_icon_size", 80).putInt("pref_custom_dock_icon_text_scale", 120)
                .putInt("pref_custom_folder_icon_size", 90).putInt("pref_custom_workspace_icon_text_scale", 70)
                .putInt("pref_custom_dock_icon_text_color", 0xFF112233).putInt("dock_height", 50)
                .putInt("pref_glow_overflow", 40).putInt("pref_drawer_opacity_level", 30)
                .putBoolean("pref_enable_app_drawer_label_label", false)
                .putBoolean("pref_enable_dock_icon_text", false)
                .putBoolean("pref_enable_icon_multiple_lines_folder", true).commit();
        // With every toggle off, the stored values are ignored. Scales read 1.0, the colour,
        // overflow and opacity read -1, the dock height reads 100, the label and text flags read
        // true, and multiple lines reads false.
        assertEquals(1.0f, lp.getCustomIconSize(), 0);
        assertEquals(1.0f, lp.getCustomDockIconTextScale(), 0);
        assertEquals(1.0f, lp.getCustomFolderIconSize(), 0);
        assertEquals(1.0f, lp.getCustomWorkspaceIconTextScale(), 0);
        assertEquals(-1, lp.getCustomDockIconTextColor());
        assertEquals(100, lp.getDockHeight());
        assertEquals(-1, lp.getGlowOverflow());
        assertEquals(-1, lp.getDrawerOpacity());
        assertTrue(lp.isAppDrawerLabelEnabled());
        assertTrue(lp.isDockIconTextEnabled());
        assertFalse(lp.isFolderIconMultipleLinesEnabled());

        // All eight toggles are turned on together, so the test does not tie any one getter to any
        // one toggle.
        for (String toggle : new String[] {"pref_enable_custom_icon_text_color",
                "pref_enable_custom_dock_icon_text_color", "pref_enable_custom_folder_tweaks",
                "pref_enable_custom_workspace_icon_text_color", "pref_custom_dock_icon_text_color_toggle",
                "dock_height_toggle", "pref_enable_custom_gradient_glow", "pref_enable_custom_drawer_background"}) {
            prefs.edit().putBoolean(toggle, true).commit();
        }
        // The tolerance allows for float rounding in the percentage conversion, such as 80 / 100.
        assertEquals(0.8f, lp.getCustomIconSize(), 1e-6);
        assertEquals(1.2f, lp.getCustomDockIconTextScale(), 1e-6);
        assertEquals(0.9f, lp.getCustomFolderIconSize(), 1e-6);
        assertEquals(0.7f, lp.getCustomWorkspaceIconTextScale(), 1e-6);
        // No workspace icon size was stored, so it stays 1.0 even with the toggles on.
        assertEquals(1.0f, lp.getCustomWorkspaceIconSize(), 0);
        assertEquals(0xFF112233, lp.getCustomDockIconTextColor());
        assertEquals(50, lp.getDockHeight());
        assertEquals(40, lp.getGlowOverflow());
        assertEquals(30, lp.getDrawerOpacity());
        assertFalse(lp.isAppDrawerLabelEnabled());
        assertFalse(lp.isDockIconTextEnabled());
        assertTrue(lp.isFolderIconMultipleLinesEnabled());
    }

    @Test
    public void settersWriteWhatGettersRead() {
        File font = new File(app.getFilesDir(), "a.ttf");
        lp.setFontPath(font);
        assertEquals(font.getAbsolutePath(), lp.getFontFile().getAbsolutePath());
        // Passing null clears the stored path, so getFontFile returns null.
        lp.setFontPath(null);
        assertNull(lp.getFontFile());
    }

    @Test
    public void qsbColoursFollowThemeModeUntilTheirToggleIsOn() {
        // The arrays are parallel: each theme mode maps to the colour that both the drawer and
        // workspace search bars must use.
        String[] themes = {"light", "dark", "black", "transparent"};
        int[] colours = {R.color.qsb_background_hotseat_default, R.color.qsb_background_hotseat_dark,
                R.color.qsb_background_hotseat_black, R.color.qsb_background_hotseat_transparent};
        for (int i = 0; i < themes.length; i++) {
            prefs.edit().putString("pref_launcher_theme", themes[i]).commit();
            assertEquals(ContextCompat.getColor(app, colours[i]), lp.getDrawerQsbColor());
            assertEquals(ContextCompat.getColor(app, colours[i]), lp.getWorkspaceQsbColor());
        }
        // With the coloured G off, its colour is -1. Once it is on, the accent colour is used for
        // it and for the drawer scroll indicator.
        assertEquals(-1, lp.getGiconQsbColor());
        prefs.edit().putBoolean("pref_show_search_bar_colored_g", true)
                .putInt("pref_launcher_accent_color", 0xFF123456).commit();
        assertEquals(0xFF123456, lp.getGiconQsbColor());
        assertEquals(0xFF123456, lp.getDrawerScrollIndicator());
        // The drawer toggle makes its own colour win over the theme colour.
        prefs.edit().putBoolean("pref_drawer_qsb_color_toggle", true).putInt("pref_drawer_qsb_color", 0xFF00FF00)
                .putInt("pref_gicon_qsb_drawer_color", 0xFF0000FF).commit();
        assertEquals(0xFF00FF00, lp.getDrawerQsbColor());
        assertEquals(0xFF0000FF, lp.getGiconQsbDrawerColor());
    }

    @Test
    public void unknownShapeLockModeAndBarModeAreLoggedRemovedAndDefaulted() {
        // An entry from the shape paths array is accepted unchanged.
        String square = app.getResources().getStringArray(R.array.icon_shape_override_paths_values)[2];
        prefs.edit().putString("pref_override_icon_shape", square).putString("pref_lock_screen_mode", "screen_lock_rooted")
                .putString("status_navigation_bars", "sb_only").commit();
        assertEquals(square, lp.getIconShape());
        assertEquals(LockScreenMode.ROOT, lp.getLockScreenMode());
        assertEquals(StatusBarMode.HIDE_NAVIGATION_BAR, lp.getStatusBarMode());

        // "M0 Z" is not in that array, so the getter falls back to the system shape. The unknown
        // lock and bar modes fall back to DEVICE_ADMIN and DISABLED, and all three keys are
        // removed.
        prefs.edit().putString("pref_override_icon_shape", "M0 Z").putString("pref_lock_screen_mode", "pin")
                .putString("status_navigation_bars", "none").commit();
        assertEquals(lp.getSystemIconShape(), lp.getIconShape());
        assertEquals(LockScreenMode.DEVICE_ADMIN, lp.getLockScreenMode());
        assertEquals(StatusBarMode.DISABLED, lp.getStatusBarMode());
        assertFalse(prefs.contains("pref_override_icon_shape"));
        assertFalse(prefs.contains("pref_lock_screen_mode"));
        assertFalse(prefs.contains("status_navigation_bars"));
        // The warnings are logged under the Preferences tag. The lock-mode message wraps the value
        // in braces; the immersive one does not.
        String logs = ShadowLog.getLogsForTag("Preferences").toString();
        assertTrue(logs, logs.contains("Screen lock mode {pin} not supported"));
        assertTrue(logs, logs.contains("Immersive mode none not supported"));
    }

    @Test
    public void temperatureUnitDefaultsByNetworkCountry() {
        // The network country decides first, an empty country falls back to the default locale,
        // and a stored unit overrides both.
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setNetworkCountryIso("us");
        assertEquals("use_fahrenheit", lp.getTemperatureUnit());
        telephony.setNetworkCountryIso("de");
        assertEquals("use_celsius", lp.getTemperatureUnit());
        telephony.setNetworkCountryIso("");
        Locale.setDefault(Locale.GERMANY);
        assertEquals("use_celsius", lp.getTemperatureUnit());
        Locale.setDefault(Locale.US);
        assertEquals("use_fahrenheit", lp.getTemperatureUnit());
        prefs.edit().putString("pref_temperature_unit", "use_celsius").commit();
        assertEquals("use_celsius", lp.getTemperatureUnit());
    }

    @Test
    public void drawerColumnsDefaultFromDeviceProfile() {
        // With the singleton cleared in setUp, there is no device profile and the getter throws.
        // Once one exists, its column count of 7 is the default, and a stored 4 wins over it.
        assertThrows(NullPointerException.class, lp::getDrawerColumns);
        LauncherAppState.getInstance(app).invariantDeviceProfile.numAllAppsColumns = 7;
        assertEquals(7, lp.getDrawerColumns());
        prefs.edit().putInt("pref_drawer_columns", 4).commit();
        assertEquals(4, lp.getDrawerColumns());
    }
}
