/*
 * Drives ColorPickerDialog inside SettingsActivity on the colours screen. The dialog is opened
 * under the top glow tag, OK is clicked, and pref_enable_custom_gradient_top_glow_color is read to
 * see what was stored. The preset mode hides the hex field and alpha bar and stores a tapped
 * swatch. The custom mode starts from the stored colour and follows the hex field.
 */
package com.android.launcher3;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

    /**
     * Depth-first search that returns the first view of the given type, starting with the root
     * itself, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static AlertDialog show(SettingsActivity a, boolean presets) {
        ColorPickerDialog.Builder b = new ColorPickerDialog.Builder(a, R.string.settings_toolbar);
        b.allowPresets = presets;
        // The two modes are exclusive here: with presets the hex field and alpha slider are
        // hidden, and without presets both are shown.
        b.showAlphaSlider = b.editTextVisible = !presets;
        b.dialogTag = "ColorSettingsFragment|top_glow";
        b.show(a);
        // Idled so the transaction that shows the dialog has run before the dialog is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((ColorPickerDialog) a.getSupportFragmentManager()
                .findFragmentByTag(b.dialogTag)).getDialog();
    }

    private static int color(View swatch) {
        return ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
    }

    private static int okAndStored(AlertDialog d) {
        d.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        return App.getSharedPreferences().getInt("pref_enable_custom_gradient_top_glow_color", 0);
    }

    @Test
    public void pickReachesTheScreen() {
        LauncherAppState.sInstance = null;
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.navigateTo(a, new ColorSettingsFragment());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog d = show(a, true);
        View root = d.getWindow().getDecorView();
        assertNull(find(root, EditText.class));
        assertNull(find(root, SeekBar.class));
        // The third swatch in the grid is tapped. Its own background colour is what OK must store.
        View swatch = find(root, GridLayout.class).getChildAt(2);
        swatch.performClick();
        int picked = color(swatch);
        assertEquals(picked, okAndStored(d));

        d = show(a, false);
        root = d.getWindow().getDecorView();
        // In custom mode the first swatch shows the colour stored by the earlier pick.
        assertEquals(picked, color(find(root, GridLayout.class).getChildAt(0)));
        find(root, EditText.class).setText("#80112233");
        // The alpha bar follows the typed hex: #80112233 has alpha 0x80, which is 128.
        assertEquals(0x80, find(root, SeekBar.class).getProgress());
        assertEquals(0x80112233, okAndStored(d));
    }
}
