/*
 * Robolectric tests of AppListBuilder's drawer list. Each test starts a fresh ProjektLauncher over
 * six installed test apps, resets their titles, then compares a one-line rendering of adapterItems
 * with the expected order. The tests cover fast-scroll sections, search filters that include
 * hidden and missing apps, and drawer folders and tabs stored as JSON in the launcher preferences.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.TestApps;
import projekt.launcher.providers.DrawerFolderInfo;
import projekt.launcher.utils.CustomAppFilter;

@RunWith(RobolectricTestRunner.class)
public class AppListBuilderTest {
    private ProjektLauncher launcher;
    private AppListBuilder list;

    @Before
    public void setUp() {
        // Reset so the launcher built here does not reuse app state left by an earlier test.
        LauncherAppState.sInstance = null;
        TestApps.install(App.getInstance(), "Music", "Camera", "Clock", "Files", "Maps", "Phone");
        launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        list = launcher.appList;
        List<AppInfoItem> apps = new ArrayList<>(launcher.appsModel.componentToAppMap.values());
        for (AppInfoItem app : apps) {
            // The title becomes the package name after its first five characters, so test.music
            // becomes music. The expected strings below use these lowercase titles.
            app.title = app.getTargetComponent().getPackageName().substring(5);
        }
        launcher.appsModel.setApps(apps);
    }

    private static ComponentKey key(String name) {
        return new ComponentKey(new ComponentName("test." + name, "test." + name + ".Main"), Process.myUserHandle());
    }

    private static DrawerFolderInfo folder(String title, int tab, String... names) {
        DrawerFolderInfo folder = new DrawerFolderInfo();
        folder.title = title;
        folder.tabIdForFolder = tab;
        for (String name : names) {
            ShortcutInfo item = new ShortcutInfo();
            item.title = name;
            item.componentName = "test." + name + "/test." + name + ".Main";
            folder.contents.add(item);
        }
        return folder;
    }

    /**
     * Renders each row as one word: an app row (view type 2) as its title, a folder row (64) as
     * its title followed by its content count (Folder1), and any other row as its bare view type
     * number.
     */
    private String items() {
        StringBuilder s = new StringBuilder();
        for (AppListBuilder.AdapterItem item : list.adapterItems) {
            s.append(item.viewType == 2 ? item.appInfo.title : item.viewType == 64
                    ? "" + item.folderItem.folderInfo.title + item.folderItem.folderInfo.contents.size() : item.viewType).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void sectionsFollowNameOrder() {
        assertEquals("camera clock files maps music phone", items());
        StringBuilder s = new StringBuilder();
        for (AppListBuilder.FastScrollSection section : list.sections) {
            s.append(section.title).append(section.firstItem.appInfo.title).append(section.scrollFraction).append(' ');
        }
        // Each scrollFraction is the section's place among the four sections (files is second, so
        // 1/4 = 0.25), not the item position, which would give 2/6.
        assertEquals("Ccamera0.0 Ffiles0.25 Mmaps0.5 Pphone0.75 ", s.toString());
    }

    @Test
    public void filterListsMatchesInFilterOrder() {
        // Hiding maps removes it from the plain list, yet the filter below still shows it. Filter
        // results appear in the filter's own order, maps before camera.
        CustomAppFilter.applyComponentFilter(launcher, key("maps").componentName.flattenToString(), false);
        list.rebuildAppList();
        assertFalse(items().contains("maps"));
        ArrayList<ComponentKey> filter = new ArrayList<>(List.of(key("maps"), key("camera")));
        assertTrue(list.setFilter(filter));
        assertEquals("maps camera 16 8", items());
        // setFilter returns false when the new filter equals the current one, whether it is the
        // same list or an equal copy.
        assertFalse(list.setFilter(filter));
        assertFalse(list.setFilter(new ArrayList<>(filter)));

        TestApps.install(launcher, "Zoo");
        // An app installed after setUp matches but keeps the title test.zoo, because setUp's title
        // rewrite never touched it. A key with no app (gone) is left out.
        assertTrue(list.setFilter(new ArrayList<>(List.of(key("zoo"), key("gone")))));
        assertEquals("test.zoo 16 8", items());
        assertTrue(list.setFilter(new ArrayList<>(List.of(key("gone")))));
        // When no key matches, hasNoMatches is true and only the non-app rows 4 and 8 remain.
        assertTrue(list.hasNoMatches());
        assertEquals("4 8", items());
    }

    @Test
    public void foldersAndTheirPreferences() {
        // Folder holds one installed app and one missing app, so it renders as Folder1. Empty
        // holds only a missing app and is not listed. Other belongs to tab 5, so it does not
        // appear on the main page.
        App.getLauncherPreferences().setDrawerFolders(Utilities.buildGson().toJson(List.of(
                folder("Folder", -1, "camera", "gone"), folder("Empty", -1, "gone"), folder("Other", 5, "clock"))));
        DrawerFolderInfo tab = folder("Tab", -1, "music");
        tab.tabId = 5;
        App.getLauncherPreferences().setDrawerTabs(Utilities.buildGson().toJson(List.of(tab)));
        list.rebuildAppList();
        assertEquals("camera clock files Folder1 maps music phone", items());

        // Committed so the rebuild sees the values. Folders come first, apps inside folders
        // (camera, clock) drop out, and music drops out because it sits in tab 5.
        App.getInstance().prefs.edit().putBoolean("pref_show_folders_first", true)
                .putBoolean("pref_show_apps_in_folders_in_app_list", false)
                .putBoolean("pref_hide_apps_main_page", true).commit();
        list.rebuildAppList();
        assertEquals("Folder1 files maps phone", items());

        // A builder for tab 5 lists only that tab's folder Other and its app music.
        list = new AppListBuilder(launcher, launcher.appsModel, false, tab);
        list.rebuildAppList();
        assertEquals("Other1 music", items());

        // Built with a null tab and the same prefs, the list keeps the main-page apps but shows no
        // folder row.
        list = new AppListBuilder(launcher, launcher.appsModel, false, null);
        list.rebuildAppList();
        assertEquals("files maps phone", items());
    }
}
