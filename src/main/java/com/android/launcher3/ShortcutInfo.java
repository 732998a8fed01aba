package com.android.launcher3;

/**
 * An app inside a drawer tab or folder, stored as JSON. The launch intent is rebuilt from
 * componentName on load.
 */
public class ShortcutInfo extends ItemInfo {
    /** The flattened component of the app. */
    public String componentName;
}
