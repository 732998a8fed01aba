package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

/**
 * An item the launcher shows: an app, a shortcut or a folder entry.
 */
public class ItemInfo {
    /** 6 marks a deep shortcut (see Utilities.isShortcut). */
    public int itemType;
    public CharSequence title;
    public UserHandle user;
    // Transient: Gson stores drawer tabs and folders without them (the intent is rebuilt from the
    // component on load, the icon is rendered again). Gson on Java 17 cannot reflect into either
    // type, so without transient it throws and the readers wipe the stored tabs.
    public transient Intent intent;
    public transient Bitmap iconBitmap;

    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }
}
