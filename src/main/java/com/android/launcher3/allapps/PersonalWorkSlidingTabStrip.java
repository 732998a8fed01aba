/*
 * Holds the drawer's tab folders in one static list that loadTabFolders replaces with
 * Utilities.getDrawerTabs; until then it is empty.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.providers.DrawerFolderInfo;

/**
 * The drawer's tab strip. The tabs (drawer_tabs) are shared by every drawer page.
 */
public class PersonalWorkSlidingTabStrip extends LinearLayout {
    public static List<DrawerFolderInfo> tabFolders = new ArrayList<>();

    public PersonalWorkSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void loadTabFolders() {
        // Swaps the reference, so code holding the earlier list keeps its old contents.
        tabFolders = Utilities.getDrawerTabs();
    }
}
