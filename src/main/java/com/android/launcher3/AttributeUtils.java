package com.android.launcher3;

import android.content.Context;
import android.content.res.TypedArray;

public final class AttributeUtils {

    /**
     * Returns the color the context's theme gives the attribute. A color state list gives its
     * default color, and an unset attribute gives 0.
     */
    public static int getAttrColor(Context context, int attr) {
        final TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        final int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }
}
