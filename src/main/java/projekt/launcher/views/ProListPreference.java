package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * A list setting that opens its choices only while {@link #proUnlocked}
 * (set by Utilities.setProPreferenceState).
 */
public class ProListPreference extends ListPreference {
    public boolean proUnlocked;

    public ProListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        if (proUnlocked) {
            super.onClick();
        }
    }
}
