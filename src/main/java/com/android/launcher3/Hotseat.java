package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The dock at the bottom (or side) of the launcher. Launcher sizes it from the DeviceProfile.
 */
public class Hotseat extends FrameLayout {

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
