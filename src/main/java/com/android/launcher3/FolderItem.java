package com.android.launcher3;

import projekt.launcher.providers.DrawerFolderInfo;

/**
 * A drawer folder shown as one grid cell.
 */
public class FolderItem {
    public final DrawerFolderInfo folderInfo;

    public FolderItem(DrawerFolderInfo folderInfo) {
        this.folderInfo = folderInfo;
    }
}
