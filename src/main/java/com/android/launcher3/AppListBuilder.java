/*
 * Turns the apps held by AppsModel into the ordered cell list that the drawer grid adapter shows,
 * along with fast-scroll sections and row and column positions. The constructor adds the builder
 * to the model's update listeners, so rebuildAppList runs from there and also from setFilter. Each
 * rebuild filters and sorts the apps, resolves any search filter, merges in drawer folders, and
 * then fills the public lists apps, adapterItems and sections from scratch. Section names come
 * from a per-title cache, and an attached adapter is notified once everything is built.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.allapps.AllAppsGridAdapter;
import com.android.launcher3.allapps.PersonalWorkSlidingTabStrip;
import com.android.launcher3.compat.AlphabeticIndexCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import projekt.launcher.App;
import projekt.launcher.providers.DrawerFolderInfo;

public class AppListBuilder implements AppsModel.AppsUpdateListener {

    public final AppsModel appsModel;
    public final Launcher appsManager;
    public final IconCache iconCache;
    public final int numColumns;
    /**
     * Working list for one rebuild: it holds the apps that pass the folder and hidden checks,
     * sorted by name, and it is cleared at the start of each rebuild.
     */
    public final List<AppInfoItem> filteredApps = new ArrayList<>();
    /**
     * Only the apps that actually got a grid cell, in display order; hasNoMatches reads it after a
     * rebuild.
     */
    public final List<AppInfoItem> apps = new ArrayList<>();
    /**
     * The final cells in display order; each item's position is its index in this list.
     */
    final public ArrayList<AdapterItem> adapterItems = new ArrayList<>();
    final public List<FastScrollSection> sections = new ArrayList<>();
    public AlphabeticIndexCompat sectionIndexer;
    public AppNameComparator appNameComparator;
    public AppFilter appFilter;
    /**
     * Maps a title to its computed section name; nothing in this class ever clears it, so entries
     * outlive rebuilds.
     */
    public HashMap<CharSequence, String> sectionNameCache = new HashMap<>();
    /**
     * When non-null and non-empty, the list is cut down to the current user's apps whose package
     * appears in this folder. It also decides which drawer folders get cells.
     */
    public DrawerFolderInfo folderInfo;
    public AllAppsGridAdapter adapter;
    public int numRows;
    /**
     * Search results as component keys; null means no search is active, and isFiltered and
     * hasNoMatches both test it.
     */
    public ArrayList<ComponentKey> componentFilter;
    public Context context;

    public AppListBuilder(
            Context context,
            AppsModel appsModel,
            boolean hasFilter,
            DrawerFolderInfo folderInfo) {
        this.appsModel = appsModel;
        appsManager = Launcher.getLauncher(context);
        sectionIndexer = new AlphabeticIndexCompat(context);
        appNameComparator = new AppNameComparator(context);
        this.folderInfo = folderInfo;
        this.context = context;
        iconCache = LauncherAppState.getInstance(appsManager).iconCache;
        // Read once here, so later rebuilds keep using this column count for row layout.
        numColumns = App.getInstance().getNumColumns();
        // After this, the model can call rebuildAppList on this builder through the
        // AppsUpdateListener interface.
        appsModel.updateListeners.add(this);
    }

    /**
     * Memoized lookup: the first call for a title asks the section indexer, and later calls with
     * an equal title return the cached string.
     */
    public final String getSectionName(CharSequence title) {
        String sectionName = sectionNameCache.get(title);
        if (sectionName == null) {
            sectionName = sectionIndexer.computeSectionName(title);
            sectionNameCache.put(title, sectionName);
        }
        return sectionName;
    }

    public boolean isFiltered() {
        return componentFilter != null;
    }

    /**
     * Rebuilds whenever a different list object is passed, even if it is equal to the current one,
     * but returns true only when the contents change. An equal new list rebuilds and returns
     * false; null after a non-null filter returns true; the same object returns false and does not
     * rebuild.
     */
    public boolean setFilter(ArrayList<ComponentKey> filteredComponents) {
        if (componentFilter != filteredComponents) {
            boolean same = componentFilter != null && componentFilter.equals(filteredComponents);
            componentFilter = filteredComponents;
            rebuildAppList();
            return !same;
        } else {
            return false;
        }
    }

    @Override
    public void rebuildAppList() {
        filteredApps.clear();

        Set<String> packageNames = new HashSet<>();
        Set<String> hiddenFolders = new HashSet<>();

        // A null folder, which the loop over the apps below allows for, adds no packages.
        for (ShortcutInfo info : folderInfo != null ? folderInfo.contents
                : Collections.<ShortcutInfo>emptyList()) {
            if (info == null) continue;

            ComponentName componentName = ComponentName.unflattenFromString(info.componentName);
            if (componentName == null) continue;

            String packageName = componentName.getPackageName();
            packageNames.add(packageName);
        }

        // Refreshes tabFolders before they are read below.
        PersonalWorkSlidingTabStrip.loadTabFolders();
        for (DrawerFolderInfo info : PersonalWorkSlidingTabStrip.tabFolders) {
            // With the hide-on-main-page preference off, the first pass breaks out, so no tab
            // folder packages get hidden.
            if (!App.getInstance().prefs.getBoolean("pref_hide_apps_main_page", false)) {
                break;
            }

            if (info == null) continue;
            if (info.contents.isEmpty()) continue;

            for (ShortcutInfo contentInfo : info.contents) {
                ComponentName componentName = ComponentName.unflattenFromString(contentInfo.componentName);
                if (componentName == null) continue;

                String packageName = componentName.getPackageName();

                if (!hiddenFolders.contains(packageName)) {
                    hiddenFolders.add(packageName);
                }
            }
        }

        for (DrawerFolderInfo info : Utilities.getDrawerFolders()) {
            // Folder contents are hidden only when the show-apps-in-folders preference is false;
            // true, the default, breaks out at once.
            if (App.getInstance().prefs.getBoolean("pref_show_apps_in_folders_in_app_list", true)) {
                break;
            }

            if (info == null) continue;
            if (info.contents.isEmpty()) continue;

            for (ShortcutInfo contentInfo : info.contents) {
                ComponentName componentName = ComponentName.unflattenFromString(contentInfo.componentName);
                if (componentName == null) continue;

                String packageName = componentName.getPackageName();

                if (!hiddenFolders.contains(packageName)) {
                    hiddenFolders.add(packageName);
                }
            }
        }

        for (AppInfoItem info : appsModel.componentToAppMap.values()) {
            if (folderInfo != null && !folderInfo.contents.isEmpty()) {
                if (folderInfo != null && !folderInfo.contents.isEmpty()) {
                    // Only apps of the current user's profile count as folder members, so the same
                    // package under another profile is left out.
                    UserHandle userItem = Process.myUserHandle();
                    boolean inFolder = packageNames.contains(info.getTargetComponent().getPackageName()) &&
                            info.user.equals(userItem);

                    if (!inFolder) continue;
                }
            } else {
                // The app filter's verdict is ignored while a search filter is active, so search
                // can still return apps it would hide.
                if (appFilter != null
                        && !appFilter.shouldShowApp(info, null)
                        && !isFiltered()) {
                    continue;
                }

                // Hiding by package applies only to the current user's profile.
                UserHandle userItem = Process.myUserHandle();
                boolean hidden = hiddenFolders.contains(info.getTargetComponent().getPackageName()) &&
                        info.user.equals(userItem);

                if (hidden) continue;
            }

            filteredApps.add(info);
        }

        Collections.sort(filteredApps, appNameComparator);

        // Under the simplified Chinese locale, apps are regrouped into sections ordered by
        // SectionNameComparator, with name order kept inside each section.
        if (appsManager.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            Map<String, ArrayList<AppInfoItem>> sectionMap =
                    new TreeMap<>(new SectionNameComparator());
            for (AppInfoItem info : filteredApps) {
                String sectionName = getSectionName(info.title);
                ArrayList<AppInfoItem> sectionApps = sectionMap.get(sectionName);
                if (sectionApps == null) {
                    sectionApps = new ArrayList<AppInfoItem>();
                    sectionMap.put(sectionName, sectionApps);
                }
                sectionApps.add(info);
            }

            filteredApps.clear();
            for (Map.Entry<String, ArrayList<AppInfoItem>> entry : sectionMap.entrySet()) {
                ArrayList<AppInfoItem> sectionApps = entry.getValue();
                filteredApps.addAll(sectionApps);
            }
        } else {
            // Other locales only warm the section-name cache here.
            for (AppInfoItem info : filteredApps) {
                getSectionName(info.title);
            }
        }

        // With no search, this aliases filteredApps. With a search, it is a fresh list filled in
        // componentFilter order, so the name sort above does not apply to search results.
        List<AppInfoItem> filteredAppsSection = componentFilter == null ? filteredApps : new ArrayList<>();
        apps.clear();
        sections.clear();
        adapterItems.clear();

        List<DrawerFolderInfo> drawerItems = new ArrayList<>();
        ArrayList<DrawerFolderInfo> itemsToRemove = new ArrayList<>();
        ArrayList<ShortcutInfo> itemsRemoved = new ArrayList<>();
        ArrayList<Object> allListItems = new ArrayList<>();

        String lastSectionName = null;
        FastScrollSection lastFastScrollerSection = null;
        int position = 0;

        // Resolve the filtered components into app items
        if (componentFilter != null) {
            LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(appsManager);
            UserHandle mainUser = Process.myUserHandle();
            boolean quietModeEnabled = UserManagerCompat.getInstance(appsManager)
                    .isQuietModeEnabled(mainUser);
            for (ComponentKey component : componentFilter) {
                // Apps the model lacks are looked up among the package's activities for the
                // current user and built on the spot.
                AppInfoItem appInfoItem = appsModel.findApp(component);
                if (appInfoItem != null) {
                    filteredAppsSection.add(appInfoItem);
                } else {
                    List<LauncherActivityInfo> matches = launcherApps.getActivityList(
                            component.componentName.getPackageName(), mainUser);
                    for (LauncherActivityInfo info : matches) {
                        ComponentName cn = info.getComponentName();
                        boolean searchHiddenApps = App.getInstance().prefs
                                .getBoolean("hidden_apps_search", false);
                        // With hidden-app search on, HiddenAppsStore decides; otherwise every
                        // activity of the package named here is excluded.
                        boolean isSearchable = searchHiddenApps
                                ? HiddenAppsStore.getInstance(context)
                                .isSearchable(cn)
                                : !"projekt.launcher".equals(cn.getPackageName());
                        if (isSearchable && cn.equals(component.componentName)) {
                            AppInfoItem appInfo = new AppInfoItem(info, mainUser, quietModeEnabled);
                            iconCache.updateTitleAndIcon(appInfo, false);
                            filteredAppsSection.add(appInfo);
                            // Only the first activity that matches the exact component is added.
                            break;
                        }
                    }
                }
            }
        }

        // Folders are gathered only when there is no search and at least one app; otherwise
        // drawerItems stays empty.
        if (!isFiltered() && !filteredAppsSection.isEmpty()) {
            drawerItems = Utilities.getDrawerFolders();
            Collections.sort(drawerItems, (o1, o2) ->
                    o1.title.toString()
                            .compareToIgnoreCase(o2.title.toString())
            );

            for (DrawerFolderInfo drawerItem : drawerItems) {
                // Iterates over a copy because uninstalled entries are taken out of
                // drawerItem.contents afterwards.
                ArrayList<ShortcutInfo> drawerItemContents = new ArrayList<>(drawerItem.contents);
                for (ShortcutInfo item : drawerItemContents) {
                    ComponentName componentName = item.getTargetComponent();
                    if (componentName == null) continue;
                    PackageManager packageManager = appsManager.getPackageManager();
                    boolean isInstalled = Utilities.isPackageInstalled(
                            packageManager, componentName.getPackageName());
                    if (!isInstalled) {
                        // itemsRemoved is not reset between folders, so each removeAll also takes
                        // out entries collected from earlier folders.
                        itemsRemoved.add(item);
                    }
                }

                drawerItem.contents.removeAll(itemsRemoved);

                // Folders left with no contents are dropped from drawerItems after the loop.
                if (drawerItem.contents.isEmpty()) {
                    itemsToRemove.add(drawerItem);
                }

                Collections.sort(drawerItem.contents, (o1, o2) ->
                        o1.title.toString()
                                .compareToIgnoreCase(o2.title.toString())
                );
            }

            drawerItems.removeAll(itemsToRemove);
        }

        // Folders go in before apps. Unless pref_show_folders_first is on, folders and apps are
        // merged by title with the default-locale collator; without folders (as in a filtered
        // list) the apps keep their order. Collections.sort is stable, so equal titles keep this
        // order.
        allListItems.addAll(drawerItems);
        allListItems.addAll(filteredAppsSection);

        if (!drawerItems.isEmpty() && !App.getInstance().prefs.getBoolean("pref_show_folders_first", false)) {
            Collections.sort(allListItems, (item1, item2) -> {
                // Items that are neither apps nor folders sort under the empty name.
                String name1 = "";
                if (item1 instanceof AppInfoItem) {
                    AppInfoItem appInfo1 = (AppInfoItem) item1;
                    name1 = appInfo1.title.toString();
                } else if (item1 instanceof DrawerFolderInfo) {
                    DrawerFolderInfo drawerInfo1 = (DrawerFolderInfo) item1;
                    name1 = drawerInfo1.title.toString();
                }

                String name2 = "";
                if (item2 instanceof AppInfoItem) {
                    AppInfoItem appInfo2 = (AppInfoItem) item2;
                    name2 = appInfo2.title.toString();
                } else if (item2 instanceof DrawerFolderInfo) {
                    DrawerFolderInfo drawerInfo2 = (DrawerFolderInfo) item2;
                    name2 = drawerInfo2.title.toString();
                }

                // Each comparison asks for a collator for the current default locale.
                Collator collator = Collator.getInstance(Locale.getDefault());
                return collator.compare(name1, name2);
            });
        }

        for (Object item : allListItems) {
            if (item instanceof AppInfoItem) {
                AppInfoItem appInfoItem = (AppInfoItem) item;
                String sectionName = getSectionName(appInfoItem.title);
                // A section starts whenever the name differs from the item before it, so a name
                // that comes back after a different one opens a second section.
                if (!sectionName.equals(lastSectionName)) {
                    lastSectionName = sectionName;
                    lastFastScrollerSection = new FastScrollSection(sectionName);
                    sections.add(lastFastScrollerSection);
                }

                AdapterItem appItem = new AdapterItem();
                appItem.viewType = 2;
                appItem.position = position++;
                appItem.sectionName = sectionName;
                appItem.appInfo = appInfoItem;
                // The first item placed in a section marks where the fast scroller jumps for it.
                if (lastFastScrollerSection.firstItem == null) {
                    lastFastScrollerSection.firstItem = appItem;
                }
                adapterItems.add(appItem);
                apps.add(appInfoItem);
            } else if (item instanceof DrawerFolderInfo) {
                DrawerFolderInfo drawerItem = (DrawerFolderInfo) item;
                // Folder cells are made only when this builder has a folder that is not a work
                // item and whose tabId equals the drawer folder's tabIdForFolder; a builder
                // without a folder shows no folders.
                if (drawerItem.contents.isEmpty()) continue;
                if (folderInfo == null || folderInfo.isWorkItem || drawerItem.tabIdForFolder != folderInfo.tabId) continue;
                for (ShortcutInfo innerItem : drawerItem.contents) {
                    // Title and icon of each entry are refreshed before the folder cell is built.
                    iconCache.updateTitleAndIcon(innerItem, false);
                }

                CharSequence title = drawerItem.title;
                // A null folder title is treated as empty so the section lookup always gets a
                // value.
                if (title == null) {
                    title = "";
                }

                String sectionName = getSectionName(title);
                if (!sectionName.equals(lastSectionName)) {
                    lastSectionName = sectionName;
                    lastFastScrollerSection = new FastScrollSection(sectionName);
                    sections.add(lastFastScrollerSection);
                }

                AdapterItem drawerItemItem = new AdapterItem();

                drawerItemItem.viewType = 64;
                drawerItemItem.position = position++;
                drawerItemItem.sectionName = sectionName;
                drawerItemItem.folderItem = new FolderItem(drawerItem);
                if (lastFastScrollerSection.firstItem == null) {
                    lastFastScrollerSection.firstItem = drawerItemItem;
                }
                adapterItems.add(drawerItemItem);
            }
        }

        // Add the search cell item in the adapter if we are filtering
        if (isFiltered()) {
            if (hasNoMatches()) {
                AdapterItem item = new AdapterItem();
                item.viewType = 4;
                item.position = position++;
                adapterItems.add(item);
            } else {
                AdapterItem item = new AdapterItem();
                item.viewType = 16;
                item.position = position++;
                adapterItems.add(item);
            }
            AdapterItem item = new AdapterItem();
            item.viewType = 8;
            item.position = position++;
            adapterItems.add(item);
        }

        // Pre-calculate all the app rows
        if (numColumns != 0) {
            int rowIndex = -1;
            int rowAppIndex = 0;
            int appIndex = 0;
            for (AdapterItem item : adapterItems) {
                // Cells that are not icon types keep row 0 and their old columnIndex.
                item.rowIndex = 0;
                if (AllAppsGridAdapter.isViewType(item.viewType, 16)) {
                    // Restart the column count after this item
                    appIndex = 0;
                } else if (AllAppsGridAdapter.isIconViewType(item.viewType)) {
                    if ((appIndex % numColumns) == 0) {
                        rowIndex++;
                        rowAppIndex = 0;
                    }

                    // Set the row and index, and increment the col and app index
                    item.rowIndex = rowIndex;
                    item.columnIndex = rowAppIndex;
                    appIndex++;
                    rowAppIndex++;
                }
            }
            // With no icon cells, rowIndex stays -1, so numRows is 0.
            numRows = rowIndex + 1;

            // Pre-calculate all the fast scroller sections
            float totalScrollableSteps = 1f / sections.size();
            float cumulativeSteps = 0f;
            for (FastScrollSection section : sections) {
                if (AllAppsGridAdapter.isIconViewType(
                        section.firstItem.viewType)) {
                    section.scrollFraction = cumulativeSteps;
                    cumulativeSteps += totalScrollableSteps;
                } else {
                    // Sections that begin with a non-icon cell get 0 and do not advance the
                    // running fraction.
                    section.scrollFraction = 0f;
                }
            }
        }

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * True only while a search is active and the last rebuild placed no apps.
     */
    public boolean hasNoMatches() {
        return componentFilter != null && apps.isEmpty();
    }

    /**
     * One grid cell. Depending on viewType it carries appInfo, folderItem or neither, and rowIndex
     * and columnIndex are set only for icon view types.
     */
    public static class AdapterItem {
        public int viewType;
        public int position;

        /** Section that contains this item. */
        public String sectionName = null;

        public int rowIndex;
        public int columnIndex;
        public AppInfoItem appInfo = null;
        public FolderItem folderItem = null;
    }

    /**
     * A fast-scroller entry: scrollFraction is filled in by rebuildAppList, and firstItem is the
     * first cell placed under this title.
     */
    public static class FastScrollSection {
        public String title;
        public float scrollFraction;
        public AdapterItem firstItem;

        public FastScrollSection(String section) {
            title = section;
        }
    }
}
