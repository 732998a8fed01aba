package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import projekt.launcher.R;

/**
 * Sizes of the launcher for one display and orientation, in px.
 */
public class DeviceProfile {
    public final int iconSize;
    public final int iconPadding;
    public final int iconTextSize;
    /** Height of the dock bar (its width when it stands at the side). */
    public final int hotseatHeight;
    public final Rect hotseatBounds = new Rect();
    public final Rect workspacePadding = new Rect();
    public final boolean landscape;
    public final boolean tablet;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        tablet = config.smallestScreenWidthDp >= 600;
        iconSize = res.getDimensionPixelSize(R.dimen.launcher_icon_size);
        iconPadding = res.getDimensionPixelSize(R.dimen.launcher_icon_padding);
        iconTextSize = res.getDimensionPixelSize(R.dimen.launcher_icon_text_size);
        hotseatHeight = iconSize + 2 * iconPadding + res.getDimensionPixelSize(R.dimen.hotseat_bar_padding);
        int padding = res.getDimensionPixelSize(R.dimen.workspace_padding);
        workspacePadding.set(padding, padding, padding, padding);
        if (isVerticalBarLayout()) {
            hotseatBounds.set(metrics.widthPixels - hotseatHeight, 0, metrics.widthPixels, metrics.heightPixels);
            // The workspace leaves room for the dock at the side.
            workspacePadding.right += hotseatHeight;
        } else {
            hotseatBounds.set(0, metrics.heightPixels - hotseatHeight, metrics.widthPixels, metrics.heightPixels);
        }
    }

    public boolean isTablet() {
        return tablet;
    }

    /**
     * A phone in landscape puts the dock at the side.
     */
    public boolean isVerticalBarLayout() {
        return landscape && !tablet;
    }

    public boolean isLandscapeBar() {
        return landscape;
    }
}
