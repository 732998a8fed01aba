/*
 * Tests how drawer tabs and folders are stored as JSON in the launcher preferences through
 * Utilities. The same list stored as both reads back intact, and after assignDrawerTabIds only the
 * tab carries an id. Many new tabs get distinct ids. Unreadable JSON reads as an empty list and
 * the stored text is replaced with an empty string.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.providers.DrawerFolderInfo;

@RunWith(RobolectricTestRunner.class)
public class DrawerTabsTest {

    @Test
    public void tabsAndFoldersRoundTripWithIds() {
        DrawerFolderInfo tab = new DrawerFolderInfo();
        tab.title = "Games";
        ShortcutInfo item = new ShortcutInfo();
        item.componentName = "test.chess/test.chess.Main";
        // The intent points at x/x.Y, yet getTargetComponent after the round trip must still
        // report test.chess from componentName.
        item.intent = AppInfoItem.makeLaunchIntent(new ComponentName("x", "x.Y"));
        tab.contents.add(item);
        String json = Utilities.buildGson().toJson(List.of(tab));
        App.getLauncherPreferences().setDrawerTabs(json);
        App.getLauncherPreferences().setDrawerFolders(json);
        Utilities.assignDrawerTabIds();

        for (List<DrawerFolderInfo> list : List.of(Utilities.getDrawerTabs(), Utilities.getDrawerFolders())) {
            assertEquals("Games", list.get(0).title);
            assertEquals(new ComponentName("test.chess", "test.chess.Main"),
                    list.get(0).contents.get(0).getTargetComponent());
        }
        assertTrue(Utilities.getDrawerTabs().get(0).tabId >= 0);
        // The same JSON stored as folders keeps tabId -1, so assignDrawerTabIds numbers tabs only.
        assertEquals(-1, Utilities.getDrawerFolders().get(0).tabId);
    }

    @Test
    public void everyNewTabGetsItsOwnId() {
        List<DrawerFolderInfo> tabs = new ArrayList<>();
        // All 99 tabs start at -1. The resulting set must hold 99 distinct ids, none of them -1.
        for (int i = 0; i < 99; i++) {
            tabs.add(new DrawerFolderInfo());
        }
        App.getLauncherPreferences().setDrawerTabs(Utilities.buildGson().toJson(tabs));
        Utilities.assignDrawerTabIds();
        Set<Integer> ids = new HashSet<>();
        for (DrawerFolderInfo tab : Utilities.getDrawerTabs()) {
            ids.add(tab.tabId);
        }
        assertEquals(99, ids.size());
        assertFalse(ids.contains(-1));
    }

    @Test
    public void corruptJsonReadsEmptyAndIsCleared() {
        // Truncated JSON for tabs and mismatched brackets for folders.
        App.getLauncherPreferences().setDrawerTabs("[{\"title\":");
        App.getLauncherPreferences().setDrawerFolders("{]");
        assertTrue(Utilities.getDrawerTabs().isEmpty());
        assertTrue(Utilities.getDrawerFolders().isEmpty());
        // Reading the bad JSON also overwrote both keys with an empty string.
        assertEquals("", App.getInstance().prefs.getString("drawer_tabs", null));
        assertEquals("", App.getInstance().prefs.getString("drawer_folders", null));
    }
}
