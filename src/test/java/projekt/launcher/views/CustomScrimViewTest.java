package projekt.launcher.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class CustomScrimViewTest {
    private ProjektLauncher launcher;

    @Before
    public void setUp() {
        LauncherAppState.sInstance = null;
    }

    private CustomScrimView start() {
        launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        CustomScrimView scrim = (CustomScrimView) ((ViewGroup) launcher.rootView).getChildAt(0);
        scrim.onApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(4, 24, 6, 48)).build());
        return scrim;
    }

    @Test
    public void customBackgroundSetsColourAndOpacity() {
        App.getInstance().prefs.edit().putBoolean("pref_enable_custom_drawer_background", true)
                .putInt("pref_drawer_opacity_level", 50)
                .putInt("pref_custom_drawer_background_color", 0xFF112233).commit();
        CustomScrimView scrim = start();
        assertEquals(0x7F112233, scrim.scrimColor);
        assertEquals(127, scrim.scrimAlpha);
        assertEquals(0x10112233, scrim.getScrimColor(0x10));

        App.getInstance().prefs.edit().putInt("pref_drawer_opacity_level", -1).commit();
        scrim.updateColors();
        assertEquals(0xCC112233, scrim.scrimColor);
    }

    @Test
    public void insetsSetScrimHeightBelowDock() {
        CustomScrimView scrim = start();
        int margin = launcher.getResources().getDimensionPixelSize(R.dimen.all_apps_scrim_margin);
        assertEquals(launcher.getDeviceProfile().hotseatHeight + 48 + margin, scrim.scrimHeight, 0);
        assertTrue(scrim.dockBounds.isEmpty());
    }

    @Test
    public void insetsInLandscapeSetDockBounds() {
        RuntimeEnvironment.setQualifiers("+land");
        CustomScrimView scrim = start();
        DeviceProfile dp = launcher.getDeviceProfile();
        assertEquals(0, scrim.scrimHeight, 0);
        Rect hotseat = dp.hotseatBounds;
        assertEquals(new Rect(hotseat.left + 4, 24, hotseat.right + 6, 0), scrim.dockBounds);
    }
}
