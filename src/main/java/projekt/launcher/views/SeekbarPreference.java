package projekt.launcher.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import projekt.launcher.R;

/**
 * An int setting under its key, set with a seek bar from 0 to android:max (100 when not given).
 * The bar and the number beside it show {@link #value}; a drag by the user that the change
 * listener accepts becomes the new value and is stored.
 */
public class SeekbarPreference extends Preference {
    public int value;
    private final int max;

    public SeekbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        setWidgetLayoutResource(R.layout.seekbar_preference_widget);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        value = getPersistedInt(defaultValue == null ? 0 : (Integer) defaultValue);
        persistInt(value);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        TextView valueView = (TextView) holder.findViewById(R.id.seekbar_value);
        // A recycled row still holds the listener of the preference it showed before.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(max);
        seekBar.setProgress(value);
        valueView.setText(String.valueOf(value));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && callChangeListener(progress)) {
                    value = progress;
                    persistInt(progress);
                }
                // A refused change puts the bar back on the value.
                bar.setProgress(value);
                valueView.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
