package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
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
    /** The selected pack's appfilter, read on first use and dropped with the rendered icons. */
    private Map<ComponentName, String> appFilter;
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
        appFilter = null;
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
     * The selected pack's drawable for the component, as the pack's res/xml/appfilter.xml names it
     * (<item component="ComponentInfo{package/class}" drawable="name"/>). Null if it has none.
     */
    private Drawable getPackIcon(ComponentName component) {
        String pack = getSelectedPackage();
        if (TextUtils.isEmpty(pack)) return null;
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(pack);
            if (appFilter == null) appFilter = readAppFilter(res, pack);
            String name = appFilter.get(component);
            int id = name == null ? 0 : res.getIdentifier(name, "drawable", pack);
            return id == 0 ? null : res.getDrawable(id, null);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The pack's appfilter as component -> drawable name: empty without one, partial if unreadable. */
    private static Map<ComponentName, String> readAppFilter(Resources res, String pack) {
        Map<ComponentName, String> map = new HashMap<>();
        int id = res.getIdentifier("appfilter", "xml", pack);
        if (id == 0) return map;
        try (XmlResourceParser parser = res.getXml(id)) {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                String component = type == XmlPullParser.START_TAG && parser.getName().equals("item")
                        ? parser.getAttributeValue(null, "component") : null;
                if (component != null && component.startsWith("ComponentInfo{") && component.endsWith("}")) {
                    String flat = component.substring("ComponentInfo{".length(), component.length() - 1);
                    map.put(ComponentName.unflattenFromString(flat), parser.getAttributeValue(null, "drawable"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // The items read so far are kept.
        }
        return map;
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
