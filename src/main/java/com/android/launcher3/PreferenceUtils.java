package com.android.launcher3;

import android.content.SharedPreferences;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Small helpers the settings code shares: single-key writes, warnings and a not-null check.
 */
public final class PreferenceUtils {

    /**
     * Writes one int synchronously. editorName names the editor in the not-null check.
     */
    public static void setPreferenceInt(SharedPreferences prefs, String editorName, String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        update(editor, editorName);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void removePreference(SharedPreferences prefs, String editorName, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        update(editor, editorName);
        editor.remove(key);
        editor.commit();
    }

    /**
     * Logs prefix + value + suffix as a warning under tag.
     */
    public static void logWarning(String prefix, String value, String suffix, String tag) {
        Log.w(tag, prefix + value + suffix);
    }

    /**
     * Kotlin's not-null check: throws a NullPointerException naming the value when it is null.
     */
    public static void update(Object value, String name) {
        Intrinsics.checkNotNullExpressionValue(value, name);
    }
}
