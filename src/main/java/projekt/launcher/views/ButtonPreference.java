/*
 * A preference row whose widget frame can be hidden or shown through a public flag. The flag is
 * read on every bind, so a screen changes widgetVisible and then calls notifyChanged to have the
 * list rebind the row with the new visibility.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class ButtonPreference extends Preference {

	/**
	 * Starts false, so a newly built row has no widget frame until a caller sets this and rebinds.
	 */
	public boolean widgetVisible = false;

	public ButtonPreference(Context context) {
		super(context);
	}

	public ButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ButtonPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		View widgetFrame = holder.findViewById(android.R.id.widget_frame);
		// GONE rather than INVISIBLE, so a hidden frame takes no space in the row; layouts without
		// a widget frame are skipped.
		if (widgetFrame != null) widgetFrame.setVisibility(widgetVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Public so that screens in other packages can rebind the row after changing a field.
	 */
	@Override
	public void notifyChanged() {
		super.notifyChanged();
	}
}
