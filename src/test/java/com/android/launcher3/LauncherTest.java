package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.TestApps;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.utils.CustomAppFilter;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private ActivityController<ProjektLauncher> controller;

    @Before
    public void setUp() {
        LauncherAppState.sInstance = null;
        TestApps.install(RuntimeEnvironment.getApplication(), "Music", "Camera", "Clock", "Files", "Maps", "Phone");
        controller = Robolectric.buildActivity(ProjektLauncher.class);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (AppInfoItem app : controller.get().appList.apps) {
            titles.add(app.title.toString());
        }
        return titles;
    }

    @Test
    public void listsAppsInNameOrderAndClickStartsApp() {
        ProjektLauncher launcher = controller.setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("test.camera", "test.clock", "test.files", "test.maps", "test.music", "test.phone"),
                titles());
        assertEquals(2, launcher.appList.numRows);
        assertEquals(1, launcher.appList.adapterItems.get(5).rowIndex);

        RecyclerView view = launcher.rootView.findViewById(projekt.launcher.R.id.apps_list_view);
        view.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("test.clock", "test.clock.Main"), started.getComponent());
    }

    @Test
    public void hiddenAppLeavesDrawer() {
        controller.setup();
        CustomAppFilter.applyComponentFilter(controller.get(), "test.maps/test.maps.Main", false);
        controller.pause().resume();
        assertFalse(titles().contains("test.maps"));
        CustomAppFilter.applyComponentFilter(controller.get(), "test.maps/test.maps.Main", true);
        controller.pause().resume();
        assertTrue(titles().contains("test.maps"));
    }

    @Test
    public void settingsForwardsOnlyUntilLauncherRan() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.isFinishing());
        assertEquals(ProjektLauncher.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        controller.setup();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(settings.isFinishing());
    }
}
