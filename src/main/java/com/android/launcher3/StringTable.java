package com.android.launcher3;

/**
 * The code hides some strings behind numeric ids. This class decodes nothing, on purpose: decode
 * returns an opaque key made from the id itself, so each id stays one stable key and no hidden
 * text is recovered.
 */
public final class StringTable {

    public static String decode(long id) {
        return Long.toString(id);
    }
}
