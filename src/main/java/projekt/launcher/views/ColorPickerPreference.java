/*
 * A preference row that tints an ImageView with the public color field on each bind. Callers set
 * color and then call notifyChanged so the preview is redrawn. The bound layout must contain
 * R.id.colorPreview.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import projekt.launcher.R;

public class ColorPickerPreference extends Preference {

	/**
	 * ARGB value applied as the preview's color filter; it defaults to 0 until a caller assigns
	 * it.
	 */
	public int color;

	public ColorPickerPreference(Context context) {
		super(context);
	}

	public ColorPickerPreference(Context context, AttributeSet set) {
		super(context, set);
	}

	public ColorPickerPreference(Context context, AttributeSet set, int style) {
		super(context, set, style);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		((ImageView)holder.findViewById(R.id.colorPreview)).setColorFilter(color);
	}

	/**
	 * Public so that screens in other packages can rebind the row after changing a field.
	 */
	@Override
	public void notifyChanged() {
		super.notifyChanged();
	}
}
