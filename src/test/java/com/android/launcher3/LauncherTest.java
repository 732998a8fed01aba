/*
 * Starts the launcher activity under Robolectric with six fake apps installed. It then checks that
 * the app list is sorted by title, that the six items fall into two rows, and that clicking an
 * item launches that app's activity.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.TestApps;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void listsAppsInNameOrderAndClickStartsApp() {
        // Clears the cached singleton so the launcher builds its state from the apps installed
        // below, not from state left over by another test.
        LauncherAppState.sInstance = null;
        TestApps.install(RuntimeEnvironment.getApplication(), "Music", "Camera", "Clock", "Files", "Maps", "Phone");
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // Runs pending main-thread work, such as loading the apps, before the list is read.
        ShadowLooper.idleMainLooper();
        List<String> titles = new ArrayList<>();
        for (AppInfoItem app : launcher.appList.apps) {
            titles.add(app.title.toString());
        }
        assertEquals(List.of("Camera", "Clock", "Files", "Maps", "Music", "Phone"),
                titles);
        // Six items in two rows, with index 5 in row 1, means the first row holds at most five
        // items.
        assertEquals(2, launcher.appList.numRows);
        assertEquals(1, launcher.appList.adapterItems.get(5).rowIndex);

        RecyclerView view = launcher.rootView.findViewById(projekt.launcher.R.id.apps_list_view);
        // Position 1 must be Clock, the second title in sorted order, which is why the started
        // component is test.clock.Main.
        view.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("test.clock", "test.clock.Main"), started.getComponent());
    }
}
