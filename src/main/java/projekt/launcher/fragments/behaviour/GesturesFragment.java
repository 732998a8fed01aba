package projekt.launcher.fragments.behaviour;

import android.os.Bundle;

import com.android.launcher3.PreferenceFragmentBase;

import projekt.launcher.R;

/**
 * The gestures screen: swipe-up action, gesture haptics and the screen lock method.
 */
public class GesturesFragment extends PreferenceFragmentBase {

    public GesturesFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.gestures_fragment);
    }
}
