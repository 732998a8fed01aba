/*
 * Static helpers shared across the launcher: API-level flags and a shared thread pool set up once
 * in the static initializer, unit and rectangle math, view coordinate mapping, package and
 * system-state queries, preference-backed feature switches, drawer tab and folder storage as JSON,
 * and dialogs that gate paid features. Drawer tabs are written with buildGson, which leaves out
 * listener lists and Intent fields, and read back with a Gson that turns CharSequence values into
 * plain strings; the readers then rebuild each item's launch intent from its stored component
 * name. TEMP_POINTS and the two temp matrices are scratch state that every coordinate-mapping call
 * overwrites.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.TransactionTooLargeException;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TtsSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.preference.Preference;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.quickstep.TouchInteractionService;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import ninja.sesame.lib.bridge.v1.SesameFrontend;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.DrawerFolderInfo;
import projekt.launcher.utils.CustomAppFilter;
import projekt.launcher.views.ProListPreference;

/**
 * Holds only static members, so no state lives per instance; the static block below fills the
 * final fields once, when the class loads.
 */
public final class Utilities {
    /**
     * API-level flags computed once from Build.VERSION.SDK_INT, so callers branch on platform
     * features without repeating the comparison; ATLEAST_Q and ATLEAST_P are set inline, the
     * others in the static block.
     */
    public static final boolean ATLEAST_OREO;
    public static final boolean ATLEAST_OREO_MR1;
    public static final boolean ATLEAST_N;
    public static final boolean ATLEAST_NOUGAT_MR1;
    public static final boolean ATLEAST_M;
    public static final boolean ATLEAST_LOLLIPOP_MR1;
    public static final boolean ATLEAST_LOLLIPOP;
    /**
     * True when the build type contains "debug" or equals "eng", compared in lower case, so
     * "userdebug" also counts.
     */
    public static final boolean DEBUG_BUILD;
    public static final Pattern WHITESPACE_PATTERN;
    /**
     * Scratch buffers reused by the coordinate-mapping methods; each call overwrites them, so
     * callers must not keep references to their contents.
     */
    public static final float[] TEMP_POINTS;
    public static final Matrix TEMP_MATRIX;
    public static final Matrix TEMP_INVERSE_MATRIX;
    /**
     * Pool sizing follows the core count: with 8 cores the pool keeps 9 core threads and allows up
     * to 17, and threads above the core count end after one idle second.
     */
    public static final int NUMBER_OF_CORES;
    public static final int CORE_POOL_SIZE;
    public static final int MAXIMUM_POOL_SIZE;
    public static final Executor THREAD_POOL_EXECUTOR;
    public static final boolean ATLEAST_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean ATLEAST_P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    static {
        ATLEAST_OREO_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
        ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        ATLEAST_N = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        ATLEAST_NOUGAT_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
        ATLEAST_M = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        ATLEAST_LOLLIPOP_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
        ATLEAST_LOLLIPOP = true;
        DEBUG_BUILD = Build.TYPE.toLowerCase(Locale.ROOT).contains("debug")
                || Build.TYPE.toLowerCase(Locale.ROOT).equals("eng");
        // Leading and trailing runs are matched greedily and group 1 lazily, so replaceAll("$1")
        // keeps only the middle: "  ab c  " becomes "ab c". \p{javaSpaceChar} also matches Unicode
        // spaces such as the no-break space, which plain \s does not.
        WHITESPACE_PATTERN = Pattern.compile(
                "^[\\s|\\p{javaSpaceChar}]*(.*?)[\\s|\\p{javaSpaceChar}]*$");
        TEMP_POINTS = new float[2];
        TEMP_MATRIX = new Matrix();
        TEMP_INVERSE_MATRIX = new Matrix();
        NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
        CORE_POOL_SIZE = NUMBER_OF_CORES + 1;
        MAXIMUM_POOL_SIZE = 2 * NUMBER_OF_CORES + 1;
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * True only for a ShortcutInfo whose itemType is 6; any other ItemInfo subclass returns false
     * even with that type.
     */
    public static boolean isShortcut(ItemInfo info) {
        return (info instanceof ShortcutInfo) &&
                (info.itemType == 6);
    }

    /**
     * Divides by densityDpi / 160, the baseline density: at 480 dpi the ratio is 3, so 90 px gives
     * 30 dp.
     */
    public static float pxToDp(int size, DisplayMetrics metrics) {
        float densityRatio = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return size / densityRatio;
    }

    /**
     * Scales the rectangle in place about its integer center: the center is moved to the origin,
     * each edge is scaled and rounded, then the center is moved back. For (0,0,100,100) at 0.5 the
     * center is (50,50), the shifted edges (-50,-50,50,50) become (-25,-25,25,25), and the result
     * is (25,25,75,75).
     */
    public static void scaleRect(Rect r, float scale) {
        // A scale of exactly 1 leaves the rectangle untouched, avoiding any rounding drift.
        if (scale != 1.0f) {
            int cx = r.centerX();
            int cy = r.centerY();
            r.offset(-cx, -cy);
            if (scale != 1.0f) {
                r.left = (int) (r.left * scale + .5f);
                r.top = (int) (r.top * scale + .5f);
                r.right = (int) (r.right * scale + .5f);
                r.bottom = (int) (r.bottom * scale + .5f);
            }
            r.offset(cx, cy);
        }
    }

    /**
     * Returns whether the point lies inside the view, with the bounds extended by the given padding.
     */
    public static boolean isPointInView(View v, float x, float y, float pad) {
        // x and y are in the view's own coordinates, with 0,0 at its top-left; the padding widens
        // all four sides, and the right and bottom edges stay exclusive.
        return (x >= -pad && y >= -pad && x < v.getWidth() + pad && y < v.getHeight() + pad);
    }

    /**
     * Before API 24 wallpapers are treated as allowed without asking. On newer versions the method
     * is looked up by reflection on the manager's runtime class; getDeclaredMethod only sees
     * methods declared on that exact class, and any failure, including a missing method, also
     * returns true.
     */
    public static boolean isWallpaperAllowed(Context context) {
        if (!Utilities.ATLEAST_N) return true;
        try {
            WallpaperManager wm = context.getSystemService(WallpaperManager.class);
            Method getter = wm.getClass().getDeclaredMethod("isSetWallpaperAllowed");
            return (Boolean) getter.invoke(wm);
        } catch (Exception exception) {
            return true;
        }
    }

    /**
     * A null argument is ignored and an IOException from close is swallowed; unchecked exceptions
     * still reach the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Takes the fraction of the distance from start toward end, runs it through the interpolator
     * and lerps into the new range. With value 15 in 10..20 mapped to 0..100 by a linear
     * interpolator the fraction is 0.5 and the result 50. Because absolute distances are used,
     * value 5 also gives 0.5, and values past end give fractions above 1.
     */
    public static float mapToRange(float value, float start, float end, float newStart,
                                   float newEnd, Interpolator interpolator) {
        // A zero-length source or target range would divide by zero or make the mapping
        // meaningless, so newStart is returned and a debug line is logged.
        if (start == end || newStart == newEnd) {
            Log.d("Launcher.Utilities", "mapToRange: range has 0 length");
            return newStart;
        }
        float percentOfOldRange = (Math.abs(value - start) / Math.abs(end - start));
        float interpolatedPercentage = interpolator.getInterpolation(percentOfOldRange);
        return lerp(interpolatedPercentage, newStart, newEnd);
    }

    /**
     * Progress is not clamped: 0.25 between 0 and 100 gives 25, and 1.5 gives 150.
     */
    public static float lerp(float progress, float v0, float v1) {
        return (1 - progress) * v0 + progress * v1;
    }

    /**
     * max is applied before min, so when min exceeds max the result is always min: clamp(5, 10, 0)
     * gives min(5,0)=0, then max(10,0)=10. The int and long versions below behave the same way.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static long clampLong(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Returns -1, 0 or 1 in the same order as Long.compare.
     */
    public static int compareLongs(long longA, long longB) {
        return longA < longB ? -1 : (longA == longB ? 0 : 1);
    }

    /**
     * Rounds to the nearest whole pixel using the given metrics: at density 3, 4 dp gives 12 px
     * and 4.2 dp gives 13 px.
     */
    public static int dpToPixels(float dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics));
    }

    /**
     * Uses the system's display metrics rather than a context's, and returns the unrounded float.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * COMPLEX_UNIT_SP applies the user's font scale through scaledDensity before rounding, so the
     * result grows with the font-size setting.
     */
    public static int spToPx(float sp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, metrics));
    }

    /**
     * Null input gives null rather than an empty string.
     */
    public static String stripWhitespace(CharSequence source) {
        return source == null
                ? null
                : WHITESPACE_PATTERN.matcher(source).replaceAll("$1");
    }

    /**
     * Same center-based scaling as scaleRect but on floats, so no rounding is applied.
     */
    public static void scaleRectF(RectF rect, float scale) {
        if (scale != 1f) {
            float cx = rect.centerX();
            float cy = rect.centerY();

            rect.offset(-cx, -cy);
            rect.left *= scale;
            rect.top *= scale;
            rect.right *= scale;
            rect.bottom *= scale;
            rect.offset(cx, cy);
        }
    }

    /**
     * The scale is the smaller factor capped at 1; when it is below 1, each axis is inset on both
     * sides by half of (its factor minus the scale) times its size. For a 100x100 rect with width
     * 1.0 and height 0.5 the scale is 0.5, dW is (1-0.5)*100*0.5 = 25 and dH is 0, so 25 px come
     * off the left and the right. Factors of 1 or more leave the rect alone and return 1.
     */
    public static float insetRectByScale(Rect outRect, float width, float height) {
        float scale = Math.min(Math.min(width, height), 1.0f);
        int dW, dH;
        if (scale < 1) {
            dW = (int) ((width - scale) * outRect.width() * .5f);
            dH = (int) ((height - scale) * outRect.height() * .5f);
            outRect.left += dW;
            outRect.right -= dW;

            outRect.top += dH;
            outRect.bottom -= dH;
        }
        return scale;
    }

    /**
     * Each value is written with its toString form and no quoting: column "_id" with [1, 2] gives
     * "_id IN (1, 2)", and an empty iterable gives "_id IN ()".
     */
    public static String buildInClause(String column, Iterable<?> values) {
        return String.format(Locale.ENGLISH, "%s IN (%s)", column, TextUtils.join(", ", values));
    }

    public static boolean isRtlLayout(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns a mutable set sized for one element, unlike Collections.singleton, so callers may
     * add to it later.
     */
    public static <T> HashSet<T> singletonHashSet(T elem) {
        HashSet<T> hashSet = new HashSet<>(1);
        hashSet.add(elem);
        return hashSet;
    }

    /**
     * Maps a coordinate from the ancestor's coordinate space into the descendant's space.
     *
     * @param descendant The descendant view to map into.
     * @param ancestor The ancestor whose coordinate space coords are given in.
     * @param coords The x and y coordinates to map.
     */
    public static void mapCoordinatesBetweenViews(View descendant, View ancestor, int[] coords) {
        // The shared matrix is reset first because the previous call left its transform there. The
        // loop builds the descendant-to-ancestor transform: for each view it undoes that view's
        // scroll, applies the view's own transform, then offsets by its position in its parent,
        // repeating up the parent chain until ancestor is reached.
        TEMP_MATRIX.reset();
        View view = descendant;
        while (view != ancestor) {
            TEMP_MATRIX.postTranslate(-view.getScrollX(), -view.getScrollY());
            TEMP_MATRIX.postConcat(view.getMatrix());
            TEMP_MATRIX.postTranslate(view.getLeft(), view.getTop());
            view = (View) view.getParent();
        }
        // Only the ancestor's scroll is added; its own position and transform are left out, so the
        // input coordinates are read in the ancestor's local space.
        TEMP_MATRIX.postTranslate(-view.getScrollX(), -view.getScrollY());
        // Inverting turns the descendant-to-ancestor transform into ancestor-to-descendant, which
        // is the direction this method needs.
        TEMP_MATRIX.invert(TEMP_INVERSE_MATRIX);

        TEMP_POINTS[0] = coords[0];
        TEMP_POINTS[1] = coords[1];
        TEMP_INVERSE_MATRIX.mapPoints(TEMP_POINTS);
        // Results are rounded to the nearest pixel and written back into the caller's array.
        coords[0] = Math.round(TEMP_POINTS[0]);
        coords[1] = Math.round(TEMP_POINTS[1]);
    }

    /**
     * Maps a point in view's coordinates up the parent chain into ancestor's space and returns the
     * product of every scaleX passed through. A child with scaleX 0.5 inside a parent with scaleX
     * 2 returns 1. The ancestor itself is not applied, and if it is never met the walk ends at the
     * first null or non-View parent.
     */
    public static float mapCoordinatesToAncestor(View view, View ancestor,
                                                 int[] coord, boolean includeRootScroll) {
        float[] pt = TEMP_POINTS;
        pt[0] = coord[0];
        pt[1] = coord[1];

        float scale = 1.0f;
        View current = view;
        while (current != ancestor && current != null) {
            // The starting view's own scroll is subtracted only when includeRootScroll is set;
            // every view above it always has its scroll subtracted.
            if (current != view || includeRootScroll) {
                pt[0] -= current.getScrollX();
                pt[1] -= current.getScrollY();
            }
            // The view's matrix works around its pivot in its own space, so it is applied after
            // the scroll and before the offset into the parent.
            current.getMatrix().mapPoints(pt);

            pt[0] += current.getLeft();
            pt[1] += current.getTop();
            // Only horizontal scale is collected, so callers receive one factor even when a view
            // scales its axes unevenly.
            scale *= current.getScaleX();
            try {
                current = (View) current.getParent();
            } catch (ClassCastException e) {
                // The parent is not a view, so there is nothing further to map through.
                break;
            }
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /**
     * An installed but disabled package gives false, as does a missing one.
     */
    public static boolean isPackageEnabled(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike isPackageEnabled, this is true for a disabled package as long as it is installed.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getProLevel() {
        return App.getPurchaseHelper().getProLevel();
    }

    /**
     * Maps the stored choice to a value: "fast" gives 0.5, "default" 1 and "slow" 2. An unknown
     * value is logged and removed from preferences, so later reads fall back to "default", and
     * this call returns 1.
     */
    public static float getAnimationSpeed() {
        LauncherPreferences prefs = App.getLauncherPreferences();
        String speed = prefs.prefs.getString("pref_animation_speed", "default");
        if (speed != null) {
            switch (speed) {
                case "fast":
                    return 0.5f;
                case "default":
                    return 1.0f;
                case "slow":
                    return 2.0f;
            }
        }
        Log.d("Preferences", "Animation speed " + speed + " not supported");
        prefs.prefs.edit().remove("pref_animation_speed").apply();
        return 1.0f;
    }

    /**
     * All three must hold: the preference (off by default), blur available for the wallpaper, and
     * a connected TouchInteractionService.
     */
    public static boolean isOverviewBlurEnabled(Context context) {
        return App.getLauncherPreferences().prefs.getBoolean("pref_enable_overview_blur", false) &&
                !WallpaperBlur.isBlurUnavailable(context) &&
                TouchInteractionService.isConnected();
    }

    /**
     * Needs the frontend connection plus at least one of the three search or long-press features
     * switched on.
     */
    public static boolean isSesameFrontendActive() {
        LauncherPreferences prefs = App.getLauncherPreferences();
        return SesameFrontend.isConnected() && (
                prefs.isSesameLongpressEnabled() ||
                        prefs.isSesameSearchEnabled() ||
                        prefs.isSesameWorkspaceSearchEnabled());
    }

    /**
     * True only when the dock companion package is installed and enabled.
     */
    public static boolean isHyperionDockInstalled(Context context) {
        final PackageManager pm = context.getPackageManager();
        return Utilities.isPackageEnabled(pm, "projekt.hyperion.dock");
    }

    /**
     * Besides the preference and blur availability, dock blur is off while the device profile is a
     * tablet.
     */
    public static boolean isDockBlurEnabled(Context context) {
        return App.getLauncherPreferences().prefs.getBoolean("pages_enable_dock_blur", false) &&
                !WallpaperBlur.isBlurUnavailable(context) &&
                !Utilities.isTabletProfile();
    }

    public static boolean isDrawerBlurEnabled(Context context) {
        return App.getLauncherPreferences().prefs.getBoolean("pages_enable_drawer_blur", false) &&
                !WallpaperBlur.isBlurUnavailable(context);
    }

    public static boolean isEdgeInstalled(Context context) {
        final PackageManager pm = context.getPackageManager();
        return Utilities.isPackageEnabled(pm, "ninja.sesame.app.edge");
    }

    public static boolean isPowerSaveMode(Context context) {
        if (Utilities.ATLEAST_P) {
            return false;
        }
        // Only reached below API 28; from API 28 on the method returns false without asking.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    /**
     * Defaults to a single hotseat page when the preference was never written.
     */
    public static int getHotseatPages() {
        return App.getLauncherPreferences()
                .prefs.getInt("pref_hotseat_pages", 1);
    }

    /**
     * commit is used instead of apply because the process is killed on the next line; an
     * asynchronous apply could be lost with it, and the flag must be stored for the next start to
     * see it.
     */
    @SuppressLint("ApplySharedPref")
    public static void killLauncherProcess() {
        App.getAppPreferences()
                .edit()
                .putBoolean("reset_after_restart", true)
                .commit();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Schedules a home intent aimed at this package 50 ms after now, then kills the process so the
     * alarm starts a fresh one. The alarm must be set before the kill. FLAG_CANCEL_CURRENT
     * replaces any pending intent left by an earlier call with the same request code, and
     * FLAG_ONE_SHOT lets it fire once.
     */
    public static void restartLauncherWithAlarm(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 42, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.setExact(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 50, pendingIntent);

        killLauncherProcess();
    }

    /**
     * The base context of the launcher and the settings: with "force_english_locale" on, their
     * resources run in English, else in the system's language. The switch restarts the launcher
     * so the new value is read here.
     */
    public static Context applyForcedLocale(Context base) {
        if (!getLauncherPrefs(base).getBoolean("force_english_locale", false)) {
            return base;
        }
        // The configuration is copied so that the base context's own configuration is not changed
        // by setLocale.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        return base.createConfigurationContext(config);
    }

    public static int getAppVersionCode() {
        return App.getVersionInfo().versionCode;
    }

    /**
     * A locked keyguard counts as off even when the display is lit; otherwise the answer is
     * whether the device is interactive.
     */
    public static boolean isScreenOff(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) return true;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !powerManager.isInteractive();
    }

    /**
     * The buffer starts at the raw 4-bytes-per-pixel size, an upper guess so the stream rarely
     * regrows. PNG is lossless, so the quality 100 has no effect. Closing a ByteArrayOutputStream
     * does not discard its bytes, so toByteArray still works; null is returned only on an
     * IOException.
     */
    public static byte[] getBitmapBytes(Bitmap bitmap) {
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(size);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return outputStream.toByteArray();
        } catch (IOException exception) {
            Log.w("Launcher.Utilities", "Could not write bitmap");
            return null;
        }
    }

    /**
     * Runs only when the gesture haptic preference is on, and expects the launcher instance and
     * its root view to exist. FLAG_IGNORE_VIEW_SETTING vibrates even if haptics are switched off
     * on that view.
     */
    public static void performGestureHaptic() {
        SharedPreferences prefs = App.getLauncherPreferences()
                .prefs;
        if (prefs.getBoolean("gesture_haptic", false)) {
            LauncherAppState.sInstance.launcher
                    .rootView.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }

    /**
     * A missing package leaves installedVersion at 1, so the answer then compares 1 with the
     * required version. With a required version of 5, an installed 3 gives true and an installed 5
     * gives false.
     */
    public static boolean isDockUpdateNeeded(Context context) {
        final PackageManager pm = context.getPackageManager();
        int installedVersion = 1;
        try {
            final PackageInfo packageInfo = pm.getPackageInfo("projekt.hyperion.dock", 0);
            installedVersion = packageInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("Launcher.Utilities", "projekt.hyperion.dock + is not installed!");
        }
        final int compatibleVersion = context.getResources().getInteger(R.integer.google_companion_version_code);
        return installedVersion < compatibleVersion;
    }

    /**
     * Collects every package that answers any of the dashboard actions, then returns the launcher
     * activities (MAIN with LAUNCHER) of those packages, so the results are app-drawer entries,
     * not the dashboard activities themselves.
     */
    public static List<ResolveInfo> queryDashboardActivities(Context context) {
        final ArrayList<ResolveInfo> dashboards = new ArrayList<>();
        final ArrayList<ResolveInfo> unfiltered = new ArrayList<>();
        for (final String action: BitmapRenderer.DASHBOARD_INTENTS) {
            final PackageManager pm = context.getPackageManager();
            unfiltered.addAll(pm.queryIntentActivities(
                    new Intent(action), PackageManager.GET_META_DATA));
        }
        final ArrayList<String> packages = new ArrayList<>();
        for (final ResolveInfo activity: unfiltered) {
            packages.add(activity.activityInfo.packageName);
        }
        final PackageManager pm = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> list =
                pm.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
        for (final ResolveInfo info : list) {
            if(packages.contains(info.activityInfo.packageName)) {
                dashboards.add(info);
            }
        }
        return dashboards;
    }

    /**
     * Maps the mode to an operation and passes a true or false flag for each matched component to
     * CustomAppFilter.applyComponentFilter. The first two modes treat dashboard entries and
     * theme-action activities alike; the last two give the two groups opposite flags. An unknown
     * mode leaves op at -1 and changes nothing, while a null mode throws in the string switch.
     */
    public static void setDashboardMode(Context context, String mode) {
        // Dashboards
        int op = -1;
        switch (mode) {
            case "no_dashboards":
                op = 0;
                break;
            case "all_dashboards":
                op = 1;
                break;
            case "icon_pack_dashboards":
                op = 2;
                break;
            case "substratum_dashboards":
                op = 3;
                break;
        }
        if(op == 0 || op == 1) {
            final List<ResolveInfo> dashboards = queryDashboardActivities(context);
            final List<ResolveInfo> packs =
                    context.getPackageManager().queryIntentActivities(
                            new Intent("projekt.substratum.THEME"), PackageManager.GET_META_DATA);
            // The set collapses duplicates, so each component is filtered once even when it
            // appears in both queries.
            final HashSet<ComponentName> componentNames = new HashSet<>();
            for(final ResolveInfo dashboard : dashboards) {
                ComponentName name = new ComponentName(
                        dashboard.activityInfo.packageName,
                        dashboard.activityInfo.name);
                if(!componentNames.contains(name)) componentNames.add(name);
            }
            for(final ResolveInfo pack : packs) {
                ComponentName name = new ComponentName(
                        pack.activityInfo.packageName,
                        pack.activityInfo.name);
                if(!componentNames.contains(name)) componentNames.add(name);
            }
            // "no_dashboards" passes false for every component and "all_dashboards" passes true.
            for(final ComponentName name : componentNames) {
                if(mode.equals("no_dashboards")) {
                    CustomAppFilter.applyComponentFilter(LauncherAppState.sInstance.launcher, name.flattenToString(), false);
                } else {
                    CustomAppFilter.applyComponentFilter(LauncherAppState.sInstance.launcher, name.flattenToString(), true);
                }
            }
        } else if(op == 2 || op == 3){
            final List<ResolveInfo> list =
                    queryDashboardActivities(context);
            final HashSet<ComponentName> componentNames = new HashSet<>();
            for (final ResolveInfo info : list) {
                ComponentName name = new ComponentName(
                        info.activityInfo.packageName,
                        info.activityInfo.name);
                if (!componentNames.contains(name)) componentNames.add(name);
            }

            // "icon_pack_dashboards" passes true for dashboard entries; "substratum_dashboards"
            // passes false.
            for (final ComponentName name : componentNames) {
                if (mode.equals("icon_pack_dashboards")) {
                    CustomAppFilter.applyComponentFilter(LauncherAppState.sInstance.launcher, name.flattenToString(), true);
                } else {
                    CustomAppFilter.applyComponentFilter(LauncherAppState.sInstance.launcher, name.flattenToString(), false);
                }
            }

            // Theme-action activities are handled after the dashboard entries, so a component
            // found in both groups keeps the flag set here, the opposite of the one it got above.
            final List<ResolveInfo> iconPacks =
                    context.getPackageManager().queryIntentActivities(
                            new Intent("projekt.substratum.THEME"), PackageManager.GET_META_DATA);
            final HashSet<ComponentName> iconPackComponentNames = new HashSet<>();
            for(final ResolveInfo iconPack : iconPacks) {
                ComponentName name = new ComponentName(
                        iconPack.activityInfo.packageName,
                        iconPack.activityInfo.name);
                if(!iconPackComponentNames.contains(name)) iconPackComponentNames.add(name);
            }
            for(final ComponentName name : iconPackComponentNames) {
                if(mode.equals("icon_pack_dashboards")) {
                    CustomAppFilter.applyComponentFilter(LauncherAppState.sInstance.launcher, name.flattenToString(), false);
                } else {
                    CustomAppFilter.applyComponentFilter(LauncherAppState.sInstance.launcher, name.flattenToString(), true);
                }
            }
        }
    }

    /**
     * Reads the last id (100 when unset), increments it and stores it back, so the first call
     * returns 101 and each later call one more.
     */
    public static int generateDrawerTabId() {
        int lastId = App.getAppPreferences()
                .getInt("last_drawer_tab_id", 100);
        lastId++;
        App.getAppPreferences()
                .edit()
                .putInt("last_drawer_tab_id", lastId)
                .apply();
        return lastId;
    }

    public static void assignDrawerTabIds() {
        // Works on a copy of the stored list, and only writes it back when at least one tab was
        // given an id.
        List<DrawerFolderInfo> tabs = new ArrayList<>(getDrawerTabs());

        boolean save = false;
        // Holds every tab's id, including the -1 of tabs still waiting, so each draw below knows
        // which ids are taken.
        List<Integer> ids = new ArrayList<>();
        for (DrawerFolderInfo tab : tabs) {
            ids.add(tab.tabId);
        }
        Random random = new Random();
        for (DrawerFolderInfo tab : tabs) {
            if(tab.tabId == -1) {
                int maxId = 100;
                int minId = 0;
                int generatedId;
                int[] sortedIds;
                if(Utilities.ATLEAST_N) {
                    // Both branches give the same int array; streams are used only where API 24
                    // provides them.
                    sortedIds = ids.stream().mapToInt(Integer::intValue).toArray();
                } else {
                    sortedIds = new int[ids.size()];
                    for (int i = 0; i < ids.size(); i++) {
                        sortedIds[i] = ids.get(i);
                    }
                }
                // Sorted, so the walk below skips every id already taken.
                Arrays.sort(sortedIds);

                // Every tab's id is in sortedIds, including the -1 of tabs still unassigned, so the
                // draw range shrinks by one per tab. With 3 tabs, nextInt(97) gives 0..96. With
                // 100 or more tabs the bound is zero or negative and nextInt throws.
                generatedId = random.nextInt((maxId - sortedIds.length) - minId) + minId;
                // Walks sortedIds in ascending order and adds one for each id not greater than the
                // current value. For example, ids [-1, 5] with a draw of 5 gives 6 after -1 and
                // then 7 after 5.
                for (int id : sortedIds) {
                    if (id > generatedId) break;
                    generatedId++;
                }

                tab.tabId = generatedId;
                // The new id is taken from now on, so later tabs skip it.
                ids.set(ids.indexOf(-1), generatedId);
                save = true;
            }
        }

        // Saved through buildGson, so listener lists and Intent fields are left out; getDrawerTabs
        // rebuilds the intents when the list is read back.
        if(save) {
            Gson gson = buildGson();
            App.getLauncherPreferences().setDrawerTabs(gson.toJson(tabs));
        }
    }

    @SuppressWarnings("unchecked")
    public static List<DrawerFolderInfo> getDrawerTabs() {
        String json = App.getLauncherPreferences().
                prefs.getString("drawer_tabs", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }

        List<DrawerFolderInfo> tabs;
        GsonBuilder gsonBuilder =
                new GsonBuilder();
        // CharSequence is an interface that Gson cannot build, so this adapter reads such values
        // as plain strings.
        gsonBuilder.registerTypeAdapter(CharSequence.class,
                new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement jsonElement,
                                              Type type, JsonDeserializationContext jsonDeserializationContext) {

                        return jsonElement.getAsString();
                    }
                });
        final Gson gson =
                gsonBuilder.create();
        try {
            tabs = gson.fromJson(
                    json, new TypeToken<List<DrawerFolderInfo>>() {
                    }.getType());
        } catch(Exception e) {
            App.getLauncherPreferences().setDrawerTabs("");
            return new ArrayList<>();
        }

        if (tabs == null || tabs.isEmpty()) {
            return new ArrayList<>();
        }

        // Intents are not stored, so each item with a parsable component name gets a fresh launch
        // intent; an unparsable name leaves the intent unset.
        for (DrawerFolderInfo tab : tabs) {
            for (ShortcutInfo info : tab.contents) {
                if (info.componentName != null) {
                    final ComponentName componentName =
                            ComponentName.unflattenFromString(info.componentName);
                    if (componentName != null) {
                        info.intent = AppInfoItem.makeLaunchIntent(componentName);
                    }
                }
            }
        }
        return tabs;
    }

    @SuppressWarnings("unchecked")
    public static List<DrawerFolderInfo> getDrawerFolders() {
        String json = App.getLauncherPreferences()
                .prefs.getString("drawer_folders", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }

        List<DrawerFolderInfo> folders;
        GsonBuilder gsonBuilder =
                new GsonBuilder();
        gsonBuilder.registerTypeAdapter(CharSequence.class,
                new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement jsonElement,
                                              Type type, JsonDeserializationContext jsonDeserializationContext) {

                        return jsonElement.getAsString();
                    }
                });
        final Gson gson =
                gsonBuilder.create();
        try {
            folders = gson.fromJson(
                    json, new TypeToken<List<DrawerFolderInfo>>() {
                    }.getType());
        } catch(Exception e) {
            App.getLauncherPreferences().setDrawerFolders("");
            return new ArrayList<>();
        }

        if (folders == null || folders.isEmpty()) {
            return new ArrayList<>();
        }

        for (DrawerFolderInfo folder : folders) {
            for (ShortcutInfo info : folder.contents) {
                if (info.componentName != null) {
                    final ComponentName componentName =
                            ComponentName.unflattenFromString(info.componentName);
                    if (componentName != null) {
                        info.intent = AppInfoItem.makeLaunchIntent(componentName);
                    }
                }
            }
        }
        return folders;
    }

    /**
     * Reads the hidden system property by reflection. An empty value or any reflection failure
     * counts as "1", so false comes back only when the property holds another non-empty value,
     * such as "0".
     */
    public static boolean isBootCompleted() {
        String value;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(null, "sys.boot_completed");
            if (TextUtils.isEmpty(value)) {
                value = "1";
            }
        } catch (Exception e) {
            Log.d("Launcher.Utilities", "Unable to read system properties");
            value = "1";
        }
        return "1".equals(value);
    }

    /**
     * Asynchronous messages are not held back by sync barriers the view system posts during
     * layout, so the task can run ahead of pending traversals; the flag needs API 22, and older
     * versions send a normal message.
     */
    public static void postAsync(Handler handler, Runnable task) {
        Message m = Message.obtain(handler, task);
        if (Utilities.ATLEAST_LOLLIPOP_MR1) {
            m.setAsynchronous(true);
        }
        handler.sendMessage(m);
    }

    public static boolean isHyperionDockAvailable(Context context) {
        final PackageManager pm = context.getPackageManager();
        return Utilities.isPackageEnabled(pm, "projekt.hyperion.dock");
    }

    /**
     * Lists launchable activities for the current user, skipping those from the launcher's own
     * package.
     */
    public static List<LauncherActivityInfo> getNonLauncherActivities(Context context) {
        final LauncherAppsCompat lpc = LauncherAppsCompat.getInstance(context);
        final ArrayList<LauncherActivityInfo> apps = new ArrayList<>();
        for (final LauncherActivityInfo info :
                lpc.getActivityList(null, android.os.Process.myUserHandle())) {
            if (info.getComponentName().getPackageName().equals("projekt.launcher")) {
                continue;
            }
            apps.add(info);
        }
        return apps;
    }

    /**
     * Each link of the chain may be missing before the launcher is set up, and any missing link
     * gives false.
     */
    public static boolean isTabletProfile() {
        LauncherAppState appState = LauncherAppState.sInstance;
        if (appState != null) {
            Launcher launcher = appState.launcher;
            if (launcher != null) {
                DeviceProfile deviceProfile = launcher.getDeviceProfile();
                if (deviceProfile != null) {
                    return deviceProfile.isTablet();
                }
            }
        }
        return false;
    }

    /**
     * True only for an explicit ACTION_MAIN intent whose only category is LAUNCHER, with no data
     * and no extras; an empty extras bundle counts as none.
     */
    public static boolean isMainLauncherIntent(Intent intent) {
        return intent != null &&
                Intent.ACTION_MAIN.equals(intent.getAction()) &&
                intent.getComponent() != null &&
                intent.getCategories() != null &&
                intent.getCategories().size() == 1 &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                TextUtils.isEmpty(intent.getDataString()) &&
                (intent.getExtras() == null || intent.getExtras().keySet().isEmpty());
    }

    /**
     * Wraps the text in a span that is read out as the given phonetic string.
     */
    public static CharSequence applyTtsSpan(CharSequence str, String phoneticString) {
        // The span covers the whole text, and INCLUSIVE_INCLUSIVE also extends it over text later
        // inserted at either end.
        SpannableString spanned = new SpannableString(str);
        spanned.setSpan(new TtsSpan.TextBuilder(phoneticString).build(), /* start */ 0,
                spanned.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanned;
    }

    /**
     * No active network gives false, as does an active one that is not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returning false from a change listener keeps the preference from storing the new value;
     * setProPreferenceState installs this on locked preferences.
     */
    public static boolean rejectPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    /**
     * Reads the private hint-icon field by reflection; any failure is ignored, leaving the icon
     * untinted.
     */
    public static void setSearchIconTint(SearchView searchView, int color) {
        try {
            Field searchHintIcon = SearchView.class.getDeclaredField("mSearchHintIcon");
            searchHintIcon.setAccessible(true);
            ((Drawable) searchHintIcon.get(searchView)).setTint(color);
        } catch (Exception ignored) { }
    }

    /**
     * Picks the package to check: this app's own for a null intent, the component's package for an
     * explicit intent, or the default activity that resolves an implicit one. Updated system apps
     * count as system apps too, and a package that cannot be found gives false.
     */
    public static boolean isSystemPackage(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        String packageName;
        if (intent == null) {
            packageName = context.getPackageName();
        } else {
            ComponentName cn = intent.getComponent();
            if (cn == null) {
                ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null && info.activityInfo != null) {
                    packageName = info.activityInfo.packageName;
                } else {
                    packageName = null;
                }
            } else {
                packageName = cn.getPackageName();
            }
        }
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM
                    | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the named preferences file straight from the given context, so it can be called before
     * the App singletons are ready.
     */
    public static SharedPreferences getLauncherPrefs(Context context) {
        return context.getSharedPreferences("projekt.launcher_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the package and resources of the first system app with a receiver for the action.
     * Entries without activity info are skipped; if resources cannot be loaded for one, a warning
     * is logged and the search moves on. Null means no system receiver was found.
     */
    public static Pair<String, Resources> findSystemAppResources(
            String targetIntent, PackageManager pm) {
        for (ResolveInfo ri : pm.queryBroadcastReceivers(new Intent(targetIntent), 0)) {
            if (ri.activityInfo == null) {
                continue;
            }
            ApplicationInfo appInfo = ri.activityInfo.applicationInfo;
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                String packageName = ri.activityInfo.packageName;
                Resources res;
                try {
                    res = pm.getResourcesForApplication(packageName);
                    return Pair.create(packageName, res);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w("Launcher.Utilities", "Failed to find resources for " + packageName);
                }
            }
        }
        return null;
    }

    /**
     * Tints the icon and, for ProListPreference, stores the unlock state. When enabled, the
     * settings icon color is used and nothing more is done. When locked, the disabled color's
     * alpha is scaled by the dimen: alpha 255 with a factor of 0.4 gives 102, and that color also
     * tints the title and summary.
     */
    public static void setProPreferenceState(final Activity context,
                                             final Preference pref, final boolean enabled) {
        if (pref == null) return;
        // getIcon() loads the icon from its resource id when it is not loaded yet.
        final Drawable icon = pref.getIcon();
        final CharSequence title = pref.getTitle();
        final CharSequence summary = pref.getSummary();

        final Resources res = context.getResources();
        final TypedValue typedValue = new TypedValue();
        // resolveRefs is true so a reference is followed; the dimen must hold a float value for
        // getFloat to be read correctly.
        res.getValue(R.dimen.disabled_pref_alpha, typedValue, true);
        final float alpha = typedValue.getFloat();
        final int finalColor;
        if (!enabled) {
            int iconColor = res.getColor(R.color.disabled_pref_color);
            int alphaInt = Math.round(Color.alpha(iconColor) * alpha);

            finalColor = Color.argb(alphaInt, Color.red(iconColor), Color.green(iconColor),
                    Color.blue(iconColor));
        } else {
            finalColor = res.getColor(R.color.settings_icon_color);
        }
        if (icon != null) icon.setTint(finalColor);
        if (pref instanceof ProListPreference) {
            ((ProListPreference) pref).proUnlocked = enabled;
        }

        if (enabled) return;

        // Returning false from the click listener leaves the preference's own click handling in
        // place, and the change listener installed below then blocks any value it would save.
        pref.setOnPreferenceClickListener(preference -> {
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(context);
            builder.setTitle(R.string.pro_title);
            builder.setMessage(R.string.pro_title_description);
            builder.setPositiveButton(R.string.play_store,
                    (dialog, which) -> {
                        showGetPlusDialog(context);
                        dialog.dismiss();
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    (dialog, which) -> dialog.dismiss());
            builder.setNeutralButton(R.string.pro_title_refresh,
                    (dialog, which) -> context.recreate());
            builder.show();
            return false;
        });
        pref.setOnPreferenceChangeListener(Utilities::rejectPreferenceChange);

        if (!TextUtils.isEmpty(title)) {
            final SpannableString spannableTitle = new SpannableString(title);
            spannableTitle.setSpan(new ForegroundColorSpan(
                    finalColor), 0, spannableTitle.length(), 0);
            pref.setTitle(spannableTitle);
        }
        if (!TextUtils.isEmpty(summary)) {
            final SpannableString spannableSummary = new SpannableString(summary);
            spannableSummary.setSpan(new ForegroundColorSpan(
                    finalColor), 0, spannableSummary.length(), 0);
            pref.setSummary(spannableSummary);
        }
    }

    /**
     * Offers two purchase routes, through the store app or in-app billing, plus cancel.
     */
    public static void showGetPlusDialog(final Activity activity) {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);
        builder.setTitle(R.string.home_category_get_plus_dialog_title);
        builder.setMessage(R.string.home_category_get_plus_dialog_summary);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.home_category_get_plus_play,
                (dialog, which) -> purchaseViaPlay(activity, dialog, which));
        builder.setNegativeButton(
                R.string.home_category_get_plus_iap,
                (dialog, which) -> purchaseProVersion(activity, dialog, which));
        builder.setNeutralButton(android.R.string.cancel,
                (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * When the paid package is not yet enabled, its store page opens through a market: URI. When
     * it already is, an error dialog appears instead, whose retry button still opens that page.
     */
    public static void purchaseViaPlay(final Activity activity,
                                       final DialogInterface dialog, final int which) {
        final PackageManager pm = activity.getPackageManager();
        if (!isPackageEnabled(pm, ProVersion.PACKAGE_NAME)) {
            final Uri playStoreUri =
                    Uri.parse("market://details?id=" + ProVersion.PACKAGE_NAME);
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW, playStoreUri));
        } else {
            final AlertDialog.Builder errorDialog =
                    new AlertDialog.Builder(activity);
            errorDialog.setTitle(R.string.home_category_get_plus_play_failed_title);
            errorDialog.setMessage(R.string.home_category_get_plus_play_failed_summary);
            errorDialog.setCancelable(true);
            errorDialog.setNegativeButton(
                    R.string.home_category_get_plus_play_failed_try_again,
                    (failedDialog, button) -> openPlayStore(activity, failedDialog, button));
            errorDialog.setPositiveButton(android.R.string.ok,
                    (failedDialog, button) -> failedDialog.dismiss());
            errorDialog.create().show();
        }
    }

    /**
     * With no network only a toast is shown. After more than one earlier attempt a warning dialog
     * must be accepted before purchasing; otherwise the purchase starts at once. The counter rises
     * on every call, including the no-network case: calls one and two start directly, and the
     * third shows the warning.
     */
    public static void purchaseProVersion(final Activity activity,
                                          final DialogInterface dialog, final int which) {
        if (!isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.iap_no_connection, Toast.LENGTH_SHORT).show();
        } else if (App.getAppPreferences()
                .getInt("purchase_attempts", 0) > 1) {
            final AlertDialog.Builder warningDialog =
                    new AlertDialog.Builder(activity);
            warningDialog.setTitle(R.string.iap_bug_title);
            warningDialog.setMessage(R.string.iap_bug_text);
            warningDialog.setCancelable(true);
            warningDialog.setPositiveButton(R.string.dialog_continue,
                    (d, w) -> {
                        App.getPurchaseHelper().startPurchase(activity);
                        d.dismiss();
                    });
            warningDialog.setNegativeButton(android.R.string.cancel,
                    (d, w) -> d.dismiss());
            warningDialog.create().show();
        } else {
            App.getPurchaseHelper().startPurchase(activity);
        }

        final int attemptCount =
                App.getAppPreferences()
                        .getInt("purchase_attempts", 0);
        App.getAppPreferences()
                .edit()
                .putInt("purchase_attempts", attemptCount + 1)
                .apply();
    }

    /**
     * Opens the paid package's store page.
     */
    public static void openPlayStore(final Activity activity,
                                     final DialogInterface dialog, final int which) {
        final Uri playStoreUri =
                Uri.parse("market://details?id=" + ProVersion.PACKAGE_NAME);
        activity.startActivity(
                new Intent(Intent.ACTION_VIEW, playStoreUri));
    }

    public static void applyToolbarBackIcon(final Context context,
                                            ActionBar actionBar) {
        // Only the black theme replaces the bar background; other themes keep the bar's own.
        if (ThemeUtils.getThemeMode(context) == ThemeMode.BLACK) {
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    context.getResources().getColor(R.color.colorPrimaryBlack)));
        }

        final int backButtonTextColor = ThemeUtils.getTextColor(context);
        // toHexString gives the ARGB color as hex and substring(2) drops the two alpha digits, so
        // 0xFF212121 becomes "212121" for the HTML font tag. The action bar must already have a
        // title, since toString is called on it.
        actionBar.setTitle(Html.fromHtml("<font color='#" +
                Integer.toHexString(backButtonTextColor).substring(2) + "'>"
                + actionBar
                .getTitle().toString() + "</font>"));

        final Drawable backIcon =
                context.getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP paints the text color over the icon's opaque pixels, so the back arrow matches
        // the title.
        backIcon.setColorFilter(backButtonTextColor, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(backIcon);
    }

    /**
     * Instantiates the class named by the given string resource, falling back to the given class.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getOverrideObject(Class<T> clazz, Context context, int resId) {
        // The named class must have a public constructor taking a Context. An empty name skips
        // straight to the fallback; a failed load or construction is logged and also falls back.
        // If the fallback's no-argument constructor fails too, a RuntimeException is thrown.
        String className = context.getString(resId);
        if (!TextUtils.isEmpty(className)) {
            try {
                return (T) Class.forName(className).getDeclaredConstructor(Context.class)
                        .newInstance(context);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                    | ClassCastException | NoSuchMethodException | InvocationTargetException e) {
                Log.e("Launcher.Utilities", "Bad overriden class " + className, e);
            }
        }
        try {
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Acts only on a TextView with non-empty text; the hint becomes the clip label, and a toast
     * confirms the copy. A missing clipboard service ends the call silently.
     */
    public static void copyTextToClipboard(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        CharSequence text = ((TextView) view).getText();
        if (text != null && text.length() != 0) {
            ClipboardManager clipboard = (ClipboardManager) view.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            clipboard.setPrimaryClip(ClipData.newPlainText(((TextView) view).getHint(), text));
            Toast.makeText(view.getContext(),
                    view.getContext().getString(R.string.fingerprint_toast_copied),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Measures the default typeface at the given size from the lowest bottom to the highest top
     * and rounds up, so the height fits any glyph.
     */
    public static int calculateTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Only the cause is checked: a RuntimeException wrapping a DeadObjectException gives true,
     * while a DeadObjectException passed in directly gives false unless it has such a cause
     * itself.
     */
    public static boolean isBinderError(Exception e){
        return (e.getCause() instanceof TransactionTooLargeException)
                || (e.getCause() instanceof DeadObjectException);
    }

    /**
     * A separate file from getLauncherPrefs, so values kept here are not mixed with the launcher
     * preferences.
     */
    public static SharedPreferences getDevicePrefs(Context context) {
        return context.getSharedPreferences(
                "projekt.launcher.device.prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns the value, or the default value when it is null.
     */
    public static <T> T firstNonNull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static Gson buildGson() {
        // No whole class is ever skipped; exclusion works only field by field.
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                // Skips ArrayList fields named "listeners" and any field of type
                // Intent.
                if (fieldAttributes.getDeclaredClass() == ArrayList.class) {
                    return fieldAttributes.getName().equals("listeners");
                } else {
                    return fieldAttributes.getDeclaredClass() == Intent.class;
                }
            }
        };
        return new GsonBuilder()
                .setExclusionStrategies(strategy)
                .create();
    }
}
