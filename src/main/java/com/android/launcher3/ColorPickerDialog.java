/*
 * Builder.show puts every setting into the fragment arguments, and each later step reads it back
 * from there. onCreate restores the working color from saved state or from the arguments, and
 * onCreateDialog builds the views the flags turn on. The preview, hex field, slider and swatches
 * all change the one color field and redraw through showColor. OK runs pick, which records the
 * color as recent and hands it to the host, and any close reaches the host through onDismiss.
 */
package com.android.launcher3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * A plain color picker: title, optional subtitle, a preview of the current color, preset swatches
 * (the given presets, else a material palette) under their label and followed by shade rows, the
 * colors picked recently, a hex field and an alpha slider. A tap on a swatch makes it the current
 * color; OK picks it. The host activity must implement OnColorChangedListener; the dialog key
 * ("Source|prefKey") tells it where the color goes.
 */
public class ColorPickerDialog extends DialogFragment {

    /**
     * Both callbacks receive the dialog itself, so the host can call getPreference() to learn
     * which setting the color belongs to.
     */
    public interface OnColorChangedListener {
        void onPreferenceValueChanged(ColorPickerDialog dialog, int color);

        void onDialogDismissed(ColorPickerDialog dialog);
    }

    /**
     * The preference a pick is for: value is the dialog key.
     */
    public static class PickedPreference {
        public final String value;

        PickedPreference(String value) {
            this.value = value;
        }
    }

    /**
     * This is the preset row used when the Builder passes no presets, and the base of the
     * Builder's default shade rows.
     */
    static final int[] MATERIAL_COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFFFC107, 0xFFFF5722
    };

    /**
     * Colors picked in this process, newest first.
     */
    static final ArrayList<Integer> recentColors = new ArrayList<>();

    /**
     * The dialog key from the arguments; Builder.show also uses the same string as the fragment
     * tag.
     */
    public String preferenceKey;
    /**
     * The color being edited, alpha included; OK delivers it and onSaveInstanceState keeps it.
     */
    int color;
    View preview;
    /**
     * These stay null when the arguments turn the hex field or slider off, so showColor and the
     * swatch taps check before using them.
     */
    EditText hexField;
    SeekBar alphaSlider;

    public PickedPreference getPreference() {
        return new PickedPreference(requireArguments().getString("dialogTag"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceKey = requireArguments().getString("dialogTag");
        // A recreated dialog resumes from the color saved in onSaveInstanceState. A new one starts
        // from the Builder's color, which is black unless setColor was called.
        color = (savedInstanceState != null ? savedInstanceState : requireArguments()).getInt("color");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", color);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(dp(24), dp(8), dp(24), 0);

        // A resource id of 0 means the Builder left the subtitle unset, so no text row is added;
        // the preset label below works the same way.
        if (args.getInt("subtitle") != 0) {
            addText(layout, args.getInt("subtitle"));
        }

        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        if (args.getBoolean("allowPresets")) {
            if (args.getInt("presetButtonText") != 0) {
                addText(layout, args.getInt("presetButtonText"));
            }
            int[] presets = args.getIntArray("presets");
            addSwatches(layout, presets != null ? presets : MATERIAL_COLORS);
            // The shade rows travel as a serialized int[][], and each row becomes its own grid
            // under the presets.
            int[][] shades = (int[][]) args.getSerializable("colorShades");
            if (shades != null) {
                for (int[] row : shades) {
                    addSwatches(layout, row);
                }
            }
        }

        // The recent list is copied when the dialog is built, so colors picked later show only in
        // the next dialog.
        if (args.getBoolean("recentColorsVisible") && !recentColors.isEmpty()) {
            int[] recent = new int[recentColors.size()];
            for (int i = 0; i < recent.length; i++) {
                recent[i] = recentColors.get(i);
            }
            addSwatches(layout, recent);
        }

        if (args.getBoolean("editTextVisible")) {
            hexField = new EditText(context);
            hexField.setSingleLine(true);
            hexField.setHint("#AARRGGBB");
            hexField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int parsed = Color.parseColor(s.toString());
                        // Comparing first stops a loop. When showColor writes the field, the text
                        // parses back to the same color and nothing happens; for example,
                        // 0x80FF0000 is written as #80FF0000 and read back as 0x80FF0000.
                        // showColor(false) leaves the field alone, so the text being typed is not
                        // replaced.
                        if (parsed != color) {
                            color = parsed;
                            showColor(false);
                        }
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        // not a whole color yet, or empty: the current color stays
                    }
                }
            });
            layout.addView(hexField);
        }

        if (args.getBoolean("showAlphaSlider")) {
            alphaSlider = new SeekBar(context);
            alphaSlider.setMax(255);
            alphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // showColor moves the slider itself with setProgress. Those calls arrive with
                    // fromUser false and are skipped, so only a drag changes the color.
                    if (fromUser) {
                        // Only the alpha byte changes: color 0xFF2196F3 at progress 128 becomes
                        // 0x802196F3.
                        color = ColorUtils.setAlphaComponent(color, progress);
                        showColor(true);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(alphaSlider);
        }

        // This runs after the hex field and slider exist, so both start at the initial color.
        // Writing the hex text here fires the watcher, which finds the same color and stops.
        showColor(true);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        // Cancel has no handler of its own; it just closes the dialog, and the host hears of that
        // through onDismiss.
        return new AlertDialog.Builder(context)
                .setTitle(args.getInt("dialogTitle"))
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> pick())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Dismisses first, so a listener that recreates the activity does not get this dialog back
     * from the saved state, then hands the color to the host.
     */
    public void pick() {
        OnColorChangedListener listener = (OnColorChangedListener) requireActivity();
        // Integer.valueOf makes remove drop the matching color rather than the element at that
        // index. Re-adding the color at the front makes a repeat pick the newest, so [A, B, C]
        // after picking B becomes [B, A, C].
        recentColors.remove(Integer.valueOf(color));
        recentColors.add(0, color);
        dismiss();
        listener.onPreferenceValueChanged(this, color);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs whether the dialog closes by OK, Cancel or a tap outside, so the host is told
        // even when nothing was picked.
        super.onDismiss(dialog);
        ((OnColorChangedListener) requireActivity()).onDialogDismissed(this);
    }

    /**
     * Updates the views to match color: the preview always, the hex text only when updateHex is
     * true, and the slider when it is shown.
     */
    void showColor(boolean updateHex) {
        preview.setBackgroundColor(color);
        if (hexField != null && updateHex) {
            // %08X writes all eight hex digits, alpha first, which is a form the watcher parses
            // back to the same color.
            hexField.setText(String.format("#%08X", color));
        }
        if (alphaSlider != null) {
            alphaSlider.setProgress(Color.alpha(color));
        }
    }

    void addText(LinearLayout layout, int textRes) {
        TextView text = new TextView(requireContext());
        text.setText(textRes);
        text.setPadding(0, dp(8), 0, dp(8));
        layout.addView(text);
    }

    /**
     * One grid of round swatches. A tap makes the swatch the current color, with the slider's
     * alpha when the slider is shown.
     */
    void addSwatches(LinearLayout layout, int[] colors) {
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(5);
        for (int swatchColor : colors) {
            View swatch = new View(requireContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(swatchColor);
            swatch.setBackground(circle);
            swatch.setContentDescription(String.format("#%08X", swatchColor));
            swatch.setOnClickListener(v -> {
                // The slider's alpha replaces the swatch's own, so with the slider at 128 the
                // swatch 0xFFF44336 gives 0x80F44336.
                color = alphaSlider != null
                        ? ColorUtils.setAlphaComponent(swatchColor, alphaSlider.getProgress()) : swatchColor;
                showColor(true);
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dp(40);
            params.height = dp(40);
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            grid.addView(swatch, params);
        }
        layout.addView(grid);
    }

    int dp(int value) {
        return Utilities.dpToPixels(value, getResources().getDisplayMetrics());
    }

    /**
     * Moves each color 40% of the way toward towards, channel by channel: a channel of 244 blended
     * toward white's 255 gives 244 * 0.6 + 255 * 0.4 = 248.4 before conversion to an int.
     */
    static int[] shades(int[] colors, int towards) {
        int[] shades = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            shades[i] = ColorUtils.blendARGB(colors[i], towards, 0.4f);
        }
        return shades;
    }

    /**
     * Collects the picker's settings; show() puts them in the dialog's arguments, so a recreated
     * dialog shows the same. presets null means the material palette; the default shade rows are
     * lighter and darker tones of that palette.
     */
    public static class Builder {
        public int dialogTitle;
        public int subtitle;
        public boolean showAlphaSlider = true;
        public boolean editTextVisible = true;
        public boolean recentColorsVisible = true;
        public int[] presets;
        /**
         * This runs for each Builder, so each one gets its own arrays: a lighter row toward white
         * and a darker row toward black.
         */
        public int[][] colorShades = {shades(MATERIAL_COLORS, Color.WHITE), shades(MATERIAL_COLORS, Color.BLACK)};
        public boolean allowPresets = true;
        public int presetButtonText;
        /**
         * This one string becomes both the fragment tag and the dialog's preferenceKey.
         */
        public String dialogTag;
        int color = Color.BLACK;

        public Builder(Context context, int titleRes) {
            dialogTitle = titleRes;
        }

        public void setColor(int color) {
            this.color = color;
        }

        /**
         * Everything the dialog shows goes into the arguments rather than into fields, so a dialog
         * the fragment manager recreates can rebuild itself from its arguments alone.
         */
        public void show(FragmentActivity activity) {
            Bundle args = new Bundle();
            args.putInt("dialogTitle", dialogTitle);
            args.putInt("subtitle", subtitle);
            args.putBoolean("showAlphaSlider", showAlphaSlider);
            args.putBoolean("editTextVisible", editTextVisible);
            args.putBoolean("recentColorsVisible", recentColorsVisible);
            args.putIntArray("presets", presets);
            args.putSerializable("colorShades", colorShades);
            args.putBoolean("allowPresets", allowPresets);
            args.putInt("presetButtonText", presetButtonText);
            args.putString("dialogTag", dialogTag);
            // The starting color; onCreate reads it only when there is no saved state.
            args.putInt("color", color);
            ColorPickerDialog dialog = new ColorPickerDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), dialogTag);
        }
    }
}
