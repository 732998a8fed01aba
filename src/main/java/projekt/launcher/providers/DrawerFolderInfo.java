package projekt.launcher.providers;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;

/**
 * A drawer tab or drawer folder, stored as JSON in the launcher preferences (drawer_tabs,
 * drawer_folders). Gson builds it through the no-arg constructor, so missing fields keep these
 * defaults.
 */
public class DrawerFolderInfo {
    public CharSequence title;
    /** -1 until Utilities.assignDrawerTabIds gives the tab an id. */
    public int tabId = -1;
    /** The tab a folder is listed in; -1 is the main drawer page, whose tabId is -1. */
    public int tabIdForFolder = -1;
    public boolean isWorkItem;
    public ArrayList<ShortcutInfo> contents = new ArrayList<>();
}
