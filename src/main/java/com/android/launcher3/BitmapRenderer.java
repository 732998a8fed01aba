package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds icon packs, keeps the selected one, and renders app icons with it.
 */
public class BitmapRenderer {
    /** The actions icon-pack apps declare so that launchers can find them. */
    public static final String[] DASHBOARD_INTENTS = {
            "org.adw.launcher.THEMES",
            "com.novalauncher.THEME",
            "com.teslacoilsw.launcher.THEME",
            "com.gau.go.launcherex.theme",
            "com.anddoes.launcher.THEME",
            "com.dlto.atom.launcher.THEME",
    };

    public final Map<String, IconPackInfo> iconPacks = new HashMap<>();
    private final Map<ComponentKey, Bitmap> renderedIcons = new HashMap<>();
    private final Context context;

    public BitmapRenderer(Context context) {
        this.context = context;
    }

    public void loadIconPacks() {
        iconPacks.clear();
        PackageManager pm = context.getPackageManager();
        for (String action : DASHBOARD_INTENTS) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
                String packageName = info.activityInfo.packageName;
                if (!iconPacks.containsKey(packageName)) {
                    iconPacks.put(packageName, new IconPackInfo(info.loadLabel(pm), info.loadIcon(pm), packageName));
                }
            }
        }
    }

    /** The selected pack's package, or "" for the system icons. */
    public String getSelectedPackage() {
        return LauncherPreferences.getPrefs(context).getString("pref_icon_pack", "");
    }

    /**
     * Stores the pack at once and drops the icons rendered with the old one; with reloadPacks the
     * list of installed packs is read again too.
     */
    public void setIconPack(String packageName, boolean reloadPacks) {
        LauncherPreferences.getPrefs(context).edit().putString("pref_icon_pack", packageName).commit();
        invalidateIcons();
        if (reloadPacks) loadIconPacks();
    }

    public void invalidateIcons() {
        renderedIcons.clear();
    }

    public Bitmap renderIcon(LauncherActivityInfo info) {
        ComponentKey key = new ComponentKey(info.getComponentName(), info.getUser());
        Bitmap icon = renderedIcons.get(key);
        if (icon == null) {
            Drawable packIcon = getPackIcon(info.getComponentName());
            icon = render(packIcon != null ? packIcon : info.getBadgedIcon(0));
            renderedIcons.put(key, icon);
        }
        return icon;
    }

    /**
     * The selected pack's drawable for the component: named after the component, lower case, with
     * every character other than a letter, digit or "_" turned into "_". Null if it has none.
     */
    private Drawable getPackIcon(ComponentName component) {
        String pack = getSelectedPackage();
        if (TextUtils.isEmpty(pack)) return null;
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(pack);
            String name = component.flattenToString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
            int id = res.getIdentifier(name, "drawable", pack);
            return id == 0 ? null : res.getDrawable(id, null);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Hardware bitmaps cannot be drawn into or read; those are copied to a software one. */
    public static Bitmap toSoftwareBitmap(Bitmap bitmap) {
        return bitmap.getConfig() == Bitmap.Config.HARDWARE
                ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
    }

    public static Bitmap render(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static class IconPackInfo {
        public final CharSequence title;
        public final Drawable icon;
        public final String packageName;

        public IconPackInfo(CharSequence title, Drawable icon, String packageName) {
            this.title = title;
            this.icon = icon;
            this.packageName = packageName;
        }
    }
}
