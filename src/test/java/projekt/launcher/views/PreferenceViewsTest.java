/*
 * Binds two preference types to hand-built view holders and checks the views they change.
 * ButtonPreference shows its widget frame only when widgetVisible is set and binds without error
 * to a row that has no widget frame. ColorPickerPreference tints its preview with its colour using
 * SRC_ATOP.
 */
package projekt.launcher.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class PreferenceViewsTest {
    /**
     * Wrapping the application in SettingsTheme lets the preference layouts resolve their theme
     * attributes when inflated.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SettingsTheme);

    @Test
    public void buttonPreferenceShowsWidgetFrameOnlyWhenAsked() {
        ButtonPreference p = new ButtonPreference(context);
        View row = LayoutInflater.from(context).inflate(p.getLayoutResource(), null);
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(row);
        p.onBindViewHolder(holder);
        assertEquals(View.GONE, row.findViewById(android.R.id.widget_frame).getVisibility());
        p.widgetVisible = true;
        p.onBindViewHolder(holder);
        assertEquals(View.VISIBLE, row.findViewById(android.R.id.widget_frame).getVisibility());
        // The bare FrameLayout has no widget frame, so this bind shows that a missing frame is
        // tolerated rather than causing an exception.
        p.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(new FrameLayout(context)));
    }

    @Test
    public void colorPickerPreferenceTintsItsPreview() {
        ColorPickerPreference p = new ColorPickerPreference(context);
        p.color = 0xFF336699;
        FrameLayout row = new FrameLayout(context);
        // The preview is inflated without attaching and then added to the row, so the bind can
        // find it inside the holder's view.
        ImageView preview = (ImageView) LayoutInflater.from(context).inflate(R.layout.color_preference_widget, row, false);
        row.addView(preview);
        p.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        // PorterDuffColorFilter compares equal when its colour and mode match, so this checks that
        // the preview got 0xFF336699 with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(0xFF336699, PorterDuff.Mode.SRC_ATOP), preview.getColorFilter());
    }
}
