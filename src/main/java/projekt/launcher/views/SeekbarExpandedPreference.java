package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;

import projekt.launcher.R;

/**
 * A {@link SeekbarPreference} whose seek bar spans the full row under the title and summary.
 */
public class SeekbarExpandedPreference extends SeekbarPreference {

    public SeekbarExpandedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.seekbar_preference_expanded);
    }
}
