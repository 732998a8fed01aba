/*
 * Renders the launcher under Robolectric with native graphics to check CustomScrimView's colours,
 * its height above the dock, its dock bounds and the dock background. start feeds fixed window
 * insets to the decor view and returns the scrim, which is the first child of the launcher's root
 * view. Preferences are written before start or before updateColors, because the scrim reads them
 * at those points. The wallpaper shadow lets the blur path get a drawable from a wallpaper set
 * with setBitmap.
 */
package projekt.launcher.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWallpaperManager;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomScrimViewTest {
    private ProjektLauncher launcher;

    /** The host keeps a wallpaper set with setBitmap but gives no drawable of it; this gives it. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            // Only the system wallpaper is returned, so a wallpaper set for the lock screen alone
            // still gives null.
            Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return bitmap == null ? null : new BitmapDrawable(null, bitmap);
        }
    }

    @Before
    public void setUp() {
        // Resetting the singleton makes each start build a fresh app state for the current
        // qualifiers, for example the landscape test.
        LauncherAppState.sInstance = null;
    }

    /** Starts the launcher; the window then gets insets with a 126 px navigation bar. */
    private CustomScrimView start() {
        launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // The insets are left 4, top 24, right 6 and bottom 126 px; the tests below use these
        // numbers.
        launcher.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(4, 24, 6, 126)).build());
        ShadowLooper.idleMainLooper();
        return (CustomScrimView) ((ViewGroup) launcher.rootView).getChildAt(0);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The window's pixel at the middle of the dock. */
    private int dockPixel() {
        // The whole window is drawn and the pixel under the centre of the hotseat is read, so the
        // result also includes everything drawn above the scrim.
        int[] at = new int[2];
        launcher.hotseat.getLocationInWindow(at);
        return draw(launcher.getWindow().getDecorView()).getPixel(at[0] + launcher.hotseat.getWidth() / 2,
                at[1] + launcher.hotseat.getHeight() / 2);
    }

    @Test
    public void customBackgroundSetsColourAndOpacity() {
        App.getInstance().prefs.edit().putBoolean("pref_enable_custom_drawer_background", true)
                .putInt("pref_drawer_opacity_level", 50)
                .putInt("pref_custom_drawer_background_color", 0xFF112233).commit();
        CustomScrimView scrim = start();
        // An opacity of 50 gives alpha 127, which is 0x7F, on the chosen RGB. getScrimColor(0x10)
        // keeps the RGB and uses the given alpha.
        assertEquals(0x7F112233, scrim.scrimColor);
        assertEquals(127, scrim.scrimAlpha);
        assertEquals(0x10112233, scrim.getScrimColor(0x10));

        // An opacity of -1 leads to alpha 0xCC, which is 204 of 255, after updateColors reads the
        // preferences again.
        App.getInstance().prefs.edit().putInt("pref_drawer_opacity_level", -1).commit();
        scrim.updateColors();
        assertEquals(0xCC112233, scrim.scrimColor);
    }

    @Test
    public void windowInsetsPutDockShadowAboveHotseat() {
        App.getInstance().prefs.edit().putBoolean("pages_enable_dock_shadow", true).commit();
        CustomScrimView scrim = start();
        int margin = launcher.getResources().getDimensionPixelSize(R.dimen.all_apps_scrim_margin);
        // The scrim height is the hotseat height plus the 126 px bottom inset plus the scrim
        // margin; in portrait the dock bounds stay empty.
        assertEquals(launcher.getDeviceProfile().hotseatHeight + 126 + margin, scrim.scrimHeight, 0);
        assertTrue(scrim.dockBounds.isEmpty());

        int[] at = new int[2];
        launcher.hotseat.getLocationInWindow(at);
        Bitmap bitmap = draw(scrim);
        int x = bitmap.getWidth() / 2;
        // The shadow's lower edge sits one margin above the hotseat's top. Just above it the scrim
        // is darker than at row 0, blurRadius plus 2 px higher it matches row 0, and the bottom
        // row is transparent.
        int dockTop = at[1] - margin;
        int plain = bitmap.getPixel(x, 0);
        // Darker just above the dock's top, plain scrim above the shadow, nothing at the bottom edge.
        assertTrue(Color.red(bitmap.getPixel(x, dockTop - 2)) < Color.red(plain));
        assertEquals(plain, bitmap.getPixel(x, dockTop - (int) scrim.blurRadius - 2));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(x, bitmap.getHeight() - 1));
    }

    @Test
    @Config(shadows = ShadowWallpaper.class)
    public void dockShowsDockColourOrBlurredWallpaper() throws Exception {
        App.getInstance().prefs.edit().putBoolean("pref_dock_background_color_toggle", true)
                .putInt("pref_dock_background_color", 0xFF2E7D32).commit();
        start();
        // With the dock colour on, the centre of the dock shows exactly that opaque colour.
        assertEquals(0xFF2E7D32, dockPixel());

        Bitmap wallpaper = Bitmap.createBitmap(launcher.rootView.getWidth(), launcher.rootView.getHeight(),
                Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(0xFF3366CC);
        WallpaperManager.getInstance(launcher).setBitmap(wallpaper);
        // The permission is granted so the wallpaper can be read. A single-colour wallpaper blurs
        // to the same colour, so the dock centre must be 0xFF3366CC.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        App.getInstance().prefs.edit().putBoolean("pref_dock_background_color_toggle", false)
                .putBoolean("pages_enable_dock_blur", true).commit();
        start();
        assertEquals(0xFF3366CC, dockPixel());
    }

    @Test
    public void dockBlurWithoutWallpaperStartsWithoutBlur() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        App.getInstance().prefs.edit().putBoolean("pages_enable_dock_blur", true).commit();
        // The permission is granted and blur is on but no wallpaper is set, so start must still
        // succeed and leave blurBitmap null.
        assertNull(start().blurBitmap);
    }

    @Test
    public void insetsInLandscapeSetDockBounds() {
        // In landscape the scrim height is 0. The dock bounds come from the hotseat bounds,
        // widened by the 4 px left and 6 px right insets, with top 24 and bottom 0.
        RuntimeEnvironment.setQualifiers("+land");
        CustomScrimView scrim = start();
        DeviceProfile dp = launcher.getDeviceProfile();
        assertEquals(0, scrim.scrimHeight, 0);
        Rect hotseat = dp.hotseatBounds;
        assertEquals(new Rect(hotseat.left + 4, 24, hotseat.right + 6, 0), scrim.dockBounds);
    }
}
