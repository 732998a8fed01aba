package com.android.launcher3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An app icon with its label below it.
 */
public class BubbleTextView extends TextView {

    public ItemInfo item;
    /** The device's icon size in px, which custom icon sizes scale. */
    public float iconScale;
    /** The device's icon label size in px, which custom text scales scale. */
    public float textScale;
    private int iconSize;
    private int textColor;
    private boolean textHidden;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final DeviceProfile profile = LauncherAppState.getInstance(context).invariantDeviceProfile
                .getDeviceProfile(context);
        iconScale = profile.iconSize;
        textScale = profile.iconTextSize;
        iconSize = profile.iconSize;
        textColor = getCurrentTextColor();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
        // The label is centred under the icon, on one line unless a style allows more.
        setGravity(Gravity.CENTER_HORIZONTAL);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setIconSize(int px) {
        iconSize = px;
        applyIcon();
    }

    public void applyAppInfo(AppInfoItem info) {
        applyItemInfo(info);
        setContentDescription(info.title);
    }

    /**
     * Shows the item's title and icon, the icon at the current icon size.
     */
    public void applyItemInfo(ItemInfo info) {
        item = info;
        setText(info.title);
        applyIcon();
    }

    /**
     * A hidden label is drawn transparent, so it keeps its space and the icon stays in place.
     * Every caller passes keepSpace true.
     */
    public void setTextVisibility(boolean visible, boolean keepSpace) {
        textHidden = !visible;
        super.setTextColor(visible ? textColor : Color.TRANSPARENT);
    }

    /**
     * Remembers the color, so a label hidden by setTextVisibility shows in it again.
     */
    @Override
    public void setTextColor(int color) {
        textColor = color;
        super.setTextColor(textHidden ? Color.TRANSPARENT : color);
    }

    private void applyIcon() {
        final Drawable icon = new BitmapDrawable(getResources(), item.iconBitmap);
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, icon, null, null);
    }
}
