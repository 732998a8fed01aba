package com.android.launcher3;

import android.Manifest;
import android.app.ActivityManager;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;

/**
 * Wallpaper colours and a blurred copy of the wallpaper.
 */
public final class WallpaperBlur {

    /** The system reports wallpaper colours from O MR1 on. */
    public static boolean isWallpaperColorsEnabled() {
        return Utilities.ATLEAST_OREO_MR1;
    }

    /** The primary, secondary and tertiary colours of the home wallpaper; those it has. */
    public static int[] getWallpaperColors(Context context) {
        WallpaperColors colors = WallpaperManager.getInstance(context)
                .getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        List<Integer> list = new ArrayList<>();
        if (colors != null) {
            for (Color color : new Color[] {colors.getPrimaryColor(), colors.getSecondaryColor(),
                    colors.getTertiaryColor()}) {
                if (color != null) list.add(color.toArgb());
            }
        }
        return list.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Blurring copies the whole wallpaper, which a low-RAM device cannot spare. */
    public static boolean isSupported() {
        ActivityManager am = App.getInstance().getSystemService(ActivityManager.class);
        return !am.isLowRamDevice();
    }

    /** Reading the wallpaper needs the storage permission. */
    public static boolean isBlurUnavailable(Context context) {
        return !isSupported() || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /** The home wallpaper, or null when none is set. */
    public static Bitmap getWallpaperBitmap(Context context) {
        Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
        if (wallpaper == null) return null;
        return wallpaper instanceof BitmapDrawable
                ? ((BitmapDrawable) wallpaper).getBitmap()
                : BitmapRenderer.render(wallpaper);
    }

    /**
     * Box-blurs the mutable bitmap in place. Strength 0 to 100 maps to a radius of 0 to 25 dp.
     */
    public static void applyBlur(Context context, Bitmap bitmap, int strength) {
        int radius = Math.round(strength / 100f * 25 * context.getResources().getDisplayMetrics().density);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs rows and writes them as columns, so the second pass blurs the columns
        // and turns the image back.
        blurRows(pixels, turned, width, height, radius);
        blurRows(turned, pixels, height, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int size = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // The window starts centred on x = 0; pixels past either edge repeat the edge pixel.
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int drop = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
