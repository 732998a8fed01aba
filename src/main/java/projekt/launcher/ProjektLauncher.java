package projekt.launcher;

import android.os.Bundle;

import com.android.launcher3.Launcher;

/**
 * The HOME activity and the program's start.
 */
public class ProjektLauncher extends Launcher {
    /** Written by SettingsActivity. */
    public static boolean settingsOpen;
    /** SettingsActivity builds its search index once per launcher start. */
    public static boolean pendingFragmentLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pendingFragmentLoad = true;
        super.onCreate(savedInstanceState);
    }
}
