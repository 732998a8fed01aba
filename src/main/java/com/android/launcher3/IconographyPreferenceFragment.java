/*
 * Builds the iconography settings screen from XML and wires its listeners: sub-screen links, an
 * icon pack chooser, an icon shape chooser, a back-shape color mode and a color picker, while
 * keeping dependent preferences enabled or disabled together. Shape and color changes call
 * invalidateIcons on the shared icon pack manager, so icons are redrawn with the new settings.
 * Badge options are driven by a NotificationBadgeObserver that watches two secure settings and
 * re-derives whether the notification listener has access. The observer is unregistered in
 * onDestroyView. The icon pack summary is refreshed on every resume and after each pack selection.
 */
package com.android.launcher3;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.android.launcher3.notification.NotificationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.ButtonPreference;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class IconographyPreferenceFragment extends PreferenceFragmentBase {
    /**
     * Shared instance taken from LauncherAppState in onCreatePreferences; every listener below
     * uses it, so they only work after onCreatePreferences has run.
     */
    public BitmapRenderer iconPackManager;
    public Preference iconPackPreference;
    /**
     * Stays null when the badging resource flag is off, and is set back to null in onDestroyView
     * after being unregistered.
     */
    public IconographyPreferenceFragment.NotificationBadgeObserver badgeObserver;
    /**
     * Color presets for the picker; null unless wallpaper colors are enabled and at least one was
     * returned, and null also selects the material-colors button label.
     */
    public int[] wallpaperColors;
    public ColorPickerPreference colorPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
        addPreferencesFromResource(R.xml.iconography_preferences);

        final Context context = getContext();
        final ContentResolver resolver = context.getContentResolver();
        final FragmentManager fragmentManager = getParentFragmentManager();

        // On Oreo and later this array is empty, so the loop at the end of onCreatePreferences
        // does nothing; below Oreo the four shape-related keys are each passed to
        // Utilities.setProPreferenceState.
        final String[] removeOO = Utilities.ATLEAST_OREO ? new String[] {
        } : new String[] {
            "pref_override_icon_shape",
            "pref_draw_icon_back_shape",
            "pref_draw_icon_shape_color_mode",
            "pref_draw_icon_shape_color_mode_color",
        };

        iconPackManager = LauncherAppState.sInstance.getIconPackManager();
        iconPackPreference = findPreference("iconpack");
        iconPackPreference.setOnPreferenceClickListener(p -> {
            showIconPackDialog();
            return true;
        });

        final ButtonPreference notificationBadge = (ButtonPreference) findPreference("pref_icon_badging");
        // Until the observer reports a badging state, count placement and style take their enabled
        // state from the button's widgetVisible flag; onBadgingToggled later replaces it with
        // hasNotificationAccess.
        final boolean badgingEnabled = notificationBadge.widgetVisible;

        Preference notificationCountPlacement = findPreference("pref_icon_badging_placement");
        Preference notificationCountStyle = findPreference("pref_icon_badging_style");


        notificationCountStyle.setEnabled(badgingEnabled);
        notificationCountPlacement.setEnabled(badgingEnabled);
        final SwitchPreference dotSizeToggle = (SwitchPreference) findPreference("pref_enable_custom_notification_dot_size");
        final SeekbarPreference dotSizeSeekbar = (SeekbarPreference) findPreference("pref_notification_dot_size");

        // With the resource flag on, the observer watches both secure settings and the dot size
        // controls stay live; with it off, the badge category and its divider are removed and both
        // dot size controls are disabled.
        if (getResources().getBoolean(R.bool.notification_badging_enabled)) {
            badgeObserver = new NotificationBadgeObserver(notificationBadge, dotSizeToggle, dotSizeSeekbar,
                notificationCountPlacement, notificationCountStyle, resolver, fragmentManager);
            badgeObserver.observe("notification_badging", "enabled_notification_listeners");
            dotSizeToggle.setOnPreferenceChangeListener(
                (p, o) -> onCustomDotSizeToggled(dotSizeSeekbar, p, o));
            dotSizeToggle.setEnabled(true);
            // The seekbar starts in step with the toggle's checked state; onCustomDotSizeToggled
            // keeps it in step afterwards.
            dotSizeSeekbar.setEnabled(dotSizeToggle.isChecked());
        } else {
            PreferenceCategory category = (PreferenceCategory) findPreference("icon_badge_category");
            PreferenceCategory divider = (PreferenceCategory) findPreference("icon_badge_category_divider");
            PreferenceHelper.INSTANCE.removePreference(category);
            PreferenceHelper.INSTANCE.removePreference(divider);
            dotSizeToggle.setEnabled(false);
            dotSizeSeekbar.setEnabled(false);
        }
        Preference workspaceIconography = findPreference("workspace_iconography");

        // Each sub-screen link pushes its fragment through the parent fragment manager; the
        // handlers are static and need only that manager.
        workspaceIconography.setOnPreferenceClickListener(p -> showWorkspaceIconography(fragmentManager, p));

        Preference dockIconography = findPreference("dock_iconography");
        dockIconography.setOnPreferenceClickListener(p -> showDockIconography(fragmentManager, p));

        Preference appDrawerIconography = findPreference("appdrawer_iconography");
        appDrawerIconography.setOnPreferenceClickListener(p -> showAppDrawerIconography(fragmentManager, p));

        Preference folderIconography = findPreference("folder_iconography");
        folderIconography.setOnPreferenceClickListener(p -> showFolderIconography(fragmentManager, p));

        // Fills iconPacks ahead of time; showIconPackDialog reloads it anyway before building its
        // list.
        iconPackManager.loadIconPacks();

        // Setup icon shape override preference
        final Preference iconShapeOverride = findPreference("pref_override_icon_shape");
        final SwitchPreference drawIconShape = (SwitchPreference) findPreference("pref_draw_icon_back_shape");
        final ListPreference colorMode = (ListPreference) findPreference("pref_draw_icon_shape_color_mode");
        final String[] paths = getResources().getStringArray(R.array.icon_shape_override_paths_values);
        final String[] names = getResources().getStringArray(R.array.icon_shape_override_paths_names);
        final String currentPath = App.getLauncherPreferences().getOverrideIconShape();

        // paths and names are parallel arrays: the same index gives a stored value and its label.
        // Example: paths ["a","b"] with a stored "b" gives index 1 and the summary names[1].
        int index = -1;
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].equals(currentPath)) {
                index = i;
                break;
            }
        }
        // A stored path that matches no entry, including a missing one, falls back to the first
        // entry's label.
        index = index == -1 ? 0 : index;
        iconShapeOverride.setSummary(names[index]);
        iconShapeOverride.setOnPreferenceClickListener(p -> showIconShapeDialog(context,
                paths, iconShapeOverride, names, p));
        if (!Utilities.ATLEAST_OREO) {
            // Below O, the shape override is enabled only with the back shape drawn, and
            // onShapeOverrideChanged later ties it to the back-shape switch.
            iconShapeOverride.setEnabled(App.getLauncherPreferences().isDrawIconBackShape());
        }
        // An empty preset array is stored as null, so the picker treats it the same as wallpaper
        // colors being turned off.
        if (WallpaperBlur.isWallpaperColorsEnabled()) {
            final int[] presets = WallpaperBlur.getWallpaperColors(context);
            wallpaperColors = presets.length == 0 ? null : presets;
        }

        colorPreference = (ColorPickerPreference) findPreference("pref_draw_icon_shape_color_mode_color");
        colorPreference.setOnPreferenceClickListener(this::onColorPickerClick);
        drawIconShape.setChecked(App.getLauncherPreferences().isDrawIconBackShape());
        drawIconShape.setOnPreferenceChangeListener((p, o) -> onShapeOverrideChanged(colorMode, iconShapeOverride, p, o));
        colorMode.setOnPreferenceChangeListener((p, o) -> onColorModeChanged(drawIconShape, p, o));
        colorMode.setEnabled(App.getLauncherPreferences().isDrawIconBackShape());
        // The color picker is usable only when the mode is "static" and the back shape is drawn;
        // onShapeOverrideChanged and onColorModeChanged apply the same rule whenever either input
        // changes.
        colorPreference.setEnabled(colorMode.getValue().equals("static") && drawIconShape.isChecked());
        // Runs the stored color, or white if none is stored, through saveDrawColor so the summary
        // shows its hex value and the value is written back.
        saveDrawColor(App.getSharedPreferences().getInt("pref_draw_icon_shape_color_mode_color", Color.WHITE));
        for (String preference : removeOO) {
            Preference pro = findPreference(preference);
            // Each key is passed with a flag that is true only when the pro level equals the
            // numeric app version.
            Utilities.setProPreferenceState(getPreferenceContext(), pro,
                    Utilities.getProLevel() == Integer.parseInt(AppConfig.versionNumber));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh comes from the base class and is raised on every resume and again in
        // onDestroyView.
        needsRefresh = true;
        // Re-reads the selected pack on each resume, so a pack change made while the screen was
        // hidden still shows.
        updateIconPackSummary();
    }

    @Override
    public void onDestroyView() {
        // Unregistering through the observer's own resolver stops it from updating preferences of
        // a destroyed view; clearing the field makes a second call a no-op.
        if (badgeObserver != null) {
            badgeObserver.resolver.unregisterContentObserver(badgeObserver);
            badgeObserver = null;
        }
        needsRefresh = true;
        super.onDestroyView();
    }

    /**
     * Replaces the settings container with a new fragment, tagged with its class name and added to
     * the back stack under that tag, so Back returns here with the same fade animations. The three
     * handlers below work the same way.
     */
    public static boolean showWorkspaceIconography(FragmentManager fragmentManager, Preference preference) {
        String tag = WorkspaceIconographyFragment.class.getName();

        fragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out)
            .replace(R.id.container, new WorkspaceIconographyFragment(), tag)
            .addToBackStack(tag)
            .commit();
        // Returning false tells the preference that the click was not consumed, so its own default
        // click handling still runs.
        return false;
    }

    public static boolean showDockIconography(FragmentManager fragmentManager, Preference preference) {
        String tag = DockIconographyFragment.class.getName();

        fragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out)
            .replace(R.id.container, new DockIconographyFragment(), tag)
            .addToBackStack(tag)
            .commit();
        return false;
    }

    public static boolean showAppDrawerIconography(FragmentManager fragmentManager, Preference preference) {
        String tag = AppDrawerIconographyFragment.class.getName();

        fragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out)
            .replace(R.id.container, new AppDrawerIconographyFragment(), tag)
            .addToBackStack(tag)
            .commit();
        return false;
    }

    public static boolean showFolderIconography(FragmentManager fragmentManager, Preference preference) {
        String tag = FolderIconTextFragment.class.getName();

        fragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out)
            .replace(R.id.container, new FolderIconTextFragment(), tag)
            .addToBackStack(tag)
            .commit();
        return false;
    }

    /**
     * Called when the user toggles the notification dot custom size option.
     */
    public static boolean onCustomDotSizeToggled(SeekbarPreference dotSizeSeekbar,
                                                 Preference preference, Object newValue) {
        // A SwitchPreference reports its pending value as a Boolean; returning true lets that
        // value be stored.
        dotSizeSeekbar.setEnabled((Boolean) newValue);
        return true;
    }

    /**
     * Called when the background shape setting is changed.
     */
    public boolean onShapeOverrideChanged(ListPreference colorMode, Preference overridePath,
                                          Preference customBackShape, Object newValue) {
        // Icons are invalidated first so they are redrawn with or without the back shape.
        iconPackManager.invalidateIcons();
        colorMode.setEnabled((Boolean) newValue);
        // newValue is the switch's pending value, while colorMode is read from its stored value,
        // which is unchanged here.
        colorPreference.setEnabled((Boolean) newValue && colorMode.getValue().equals("static"));
        if (!Utilities.ATLEAST_OREO) {
            // Only below Oreo does the shape override depend on the back shape, matching the
            // enabled state set in onCreatePreferences.
            overridePath.setEnabled((Boolean) newValue);
        }
        return true;
    }

    /**
     * Callback called when the value of colored draw background preference is changed.
     */
    public boolean onColorModeChanged(SwitchPreference customBackShape, Preference colorMode,
                                      Object newValue) {
        iconPackManager.invalidateIcons();
        // Uses newValue because the list has not stored the new mode yet when this runs; reading
        // colorMode's value here would give the old one.
        colorPreference.setEnabled(newValue.equals("static") && customBackShape.isChecked());
        return true;
    }

    /**
     * Called when an option in custom path dialog is selected
     */
    public void onIconShapeOverrideSelected(final String[] paths,
                                            final Preference overridePath, final String[] names, DialogInterface d,
                                            final int index) {
        // index is the clicked dialog row and indexes paths and names directly, so the
        // IconShapeAdapter rows must be in the same order as those arrays.
        SharedPreferences.Editor editor = App.getLauncherPreferences().prefs.edit();
        editor.putString("pref_override_icon_shape", paths[index]);
        // commit writes synchronously, so the new path is stored before invalidateIcons is called.
        editor.commit();
        iconPackManager.invalidateIcons();
        overridePath.setSummary(names[index]);
    }

    /**
     * Called when adaptive icon shape override
     * preference is clicked
     */
    public boolean showIconShapeDialog(final Context context, String[] paths,
                                       Preference overridePath, String[] names, Preference p) {
        final IconShapeAdapter adapter = new IconShapeAdapter(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogInterface.OnClickListener listener = (d, i) -> onIconShapeOverrideSelected(paths,
            overridePath, names, d, i);
        // The dialog closes on selection and hands the row index to onIconShapeOverrideSelected;
        // returning true marks the click as handled.
        builder.setAdapter(adapter, listener);
        builder.show();
        return true;
    }

    /**
     * Lists icon packs for a single-choice dialog, with the default entry first and the rest
     * ordered by title, ignoring case. Example: titles "beta" and "Alpha" give [default, Alpha,
     * beta].
     */
    public static class IconPackAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<BitmapRenderer.IconPackInfo> packs;
        public String selectedPackage;

        public IconPackAdapter(Context context, Map<String, BitmapRenderer.IconPackInfo> packList) {
            inflater = LayoutInflater.from(context);

            // Flatten out the packs into a sorted list
            packs = new ArrayList<>(packList.values());
            Collections.sort(packs, (lhs, rhs)
                -> lhs.title.toString().compareToIgnoreCase(rhs.title.toString()));

            BitmapRenderer iconMgr = LauncherAppState.sInstance.getIconPackManager();
            final Resources res = context.getResources();
            Drawable icon;
            try {
                // The default entry uses the system UI app icon, and the launcher's own icon when
                // that package is not found.
                icon = context.getPackageManager()
                    .getApplicationIcon("com.android.systemui");
            } catch (PackageManager.NameNotFoundException e) {
                icon = res.getDrawable(R.mipmap.ic_launcher);
            }
            final String label = res.getString(R.string.icon_pack_default);

            // Added after sorting so the default entry stays at position 0, ahead of every real
            // pack.
            packs.add(0, new BitmapRenderer.IconPackInfo(label, icon, ""));

            // Read once at construction; the radio marks do not change while the dialog is open.
            selectedPackage = iconMgr.getSelectedPackage();
        }

        @Override
        public int getCount() {
            return packs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the package name rather than the info object; onIconPackSelected reads packs
            // directly instead.
            return packs.get(position).packageName;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused when the list hands back a convertView; new rows are inflated
                // without a parent.
                convertView = inflater.inflate(R.layout.calendar_chooser, null);
            }

            BitmapRenderer.IconPackInfo info = packs.get(position);

            TextView text = convertView.findViewById(R.id.title);
            text.setText(info.title);
            ImageView image = convertView.findViewById(R.id.icon);
            image.setImageDrawable(info.icon);
            RadioButton radio = convertView.findViewById(R.id.radio);
            // The row whose package name equals the saved selection is shown as checked.
            radio.setChecked(info.packageName.equals(selectedPackage));
            return convertView;
        }
    }

    /**
     * Reacts to badging changes reported through the SettingsObserver.Secure base and sets
     * summary, click behavior and enabled state of every badge-related preference. It is also the
     * button's click listener whenever access is missing or the device is below Oreo.
     */
    public static class NotificationBadgeObserver extends SettingsObserver.Secure
        implements Preference.OnPreferenceClickListener {
        public final ButtonPreference buttonPreference;
        public final SwitchPreference switchPreference;
        public final SeekbarPreference dotSizePreference;
        public final Preference stylePreference;
        public final Preference placementPreference;
        public final ContentResolver contentResolver;
        public final FragmentManager fragmentManager;

        /**
         * Access is assumed until badging is turned on without it, so an early click opens the
         * listener settings directly below O.
         */
        public boolean hasNotificationAccess = true;

        public NotificationBadgeObserver(ButtonPreference preference, SwitchPreference toggle, SeekbarPreference seekbar,
                                         Preference notificationCountPlacement, Preference notificationCountStyle,
                                         ContentResolver resolver, FragmentManager fragmentManager) {
            super(resolver);
            buttonPreference = preference;
            switchPreference = toggle;
            dotSizePreference = seekbar;
            stylePreference = notificationCountStyle;
            placementPreference = notificationCountPlacement;
            contentResolver = resolver;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // On Oreo and later the button only has this listener while access is missing, so a
            // click here always explains the problem; below Oreo with access, the click goes
            // straight to the listener settings.
            if (Utilities.ATLEAST_OREO || !hasNotificationAccess) {
                // On O+ or without notification access, explain the situation in a dialog.
                new MissingNotificationAccessDialog()
                    .show(fragmentManager, "notification_access");
                return true;
            }

            // Open the notification listener settings.
            final ComponentName cn = new ComponentName(preference.getContext(),
                NotificationListener.class);
            final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(":settings:fragment_args_key", cn.flattenToString());
            preference.getContext().startActivity(intent);
            return true;
        }

        @Override
        public void onBadgingToggled(boolean newValue) {
            // The summary starts as the on/off description and is swapped for the missing-access
            // title only when badging is on and access is absent.
            int badgeDescription = newValue ? R.string.icon_badging_desc_on : R.string.icon_badging_desc_off;
            // With badging off no access is needed, so nothing below is held back for it.
            hasNotificationAccess = true;
            if (newValue) {
                // Let's see if we have access to notifications.
                final String notificationAccess = "enabled_notification_listeners";
                String listeners = Settings.Secure.getString(contentResolver, notificationAccess);

                final ComponentName listener = new ComponentName(
                    buttonPreference.getContext(), NotificationListener.class);
                // Access is granted when the enabled listeners setting contains either the full or
                // the short flattened name of this app's NotificationListener. A null setting,
                // meaning no listeners are enabled, counts as no access.
                hasNotificationAccess = listeners != null && (listeners.contains(listener.flattenToString())
                    || listeners.contains(listener.flattenToShortString()));

                if (!hasNotificationAccess) {
                    badgeDescription = R.string.title_missing_notification_access;
                }
            }

            // Update dependent badge options.
            placementPreference.setEnabled(hasNotificationAccess);
            stylePreference.setEnabled(hasNotificationAccess);

            boolean newVis = !hasNotificationAccess;
            // notifyChanged runs only when the flag actually flips, so the preference is not
            // redrawn on every callback.
            if (buttonPreference.widgetVisible != newVis) {
                buttonPreference.widgetVisible = newVis;
                buttonPreference.notifyChanged();
            }

            // The click listener is removed only when access is present on Oreo or later; in every
            // other case clicks go to onPreferenceClick.
            buttonPreference.setOnPreferenceClickListener(
                hasNotificationAccess && Utilities.ATLEAST_OREO ? null : this);
            buttonPreference.setSummary(badgeDescription);
            // The dot size switch and seekbar follow access alone, not whether custom dot size is
            // checked.
            switchPreference.setEnabled(hasNotificationAccess);
            dotSizePreference.setEnabled(hasNotificationAccess);
        }
    }

    /**
     * Explains that notification access is missing, with a cancel button and one that opens the
     * notification listener settings.
     */
    public static class MissingNotificationAccessDialog extends DialogFragment
        implements DialogInterface.OnClickListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getContext();
            // The app name is inserted into the message format string.
            final String message = context.getString(R.string.msg_missing_notification_access,
                context.getString(R.string.derived_app_name));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.title_missing_notification_access);
            builder.setMessage(message);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(R.string.title_change_settings, this);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Below API 22 the positive button only closes the dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                // No special activity.
                return;
            }

            final Context context = getContext();
            final ComponentName cn = new ComponentName(context, NotificationListener.class);
            context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(":settings:fragment_args_key", cn.flattenToString()));
        }
    }

    public final void showIconPackDialog() {
        // Update cache first
        iconPackManager.loadIconPacks();
        final Context context = getContext();

        final IconPackAdapter adapter = new IconPackAdapter(context, iconPackManager.iconPacks);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The clicked row index is passed to onIconPackSelected together with the adapter that
        // produced the rows.
        DialogInterface.OnClickListener listener = (d, i) -> onIconPackSelected(adapter, d, i);
        builder.setAdapter(adapter, listener);
        builder.show();
    }

    public void onIconPackSelected(IconPackAdapter adapter, DialogInterface d, final int index) {
        // index counts the default entry at position 0, so it is mapped through the adapter's own
        // list and not through the pack map.
        final String packageName = adapter.packs.get(index).packageName;
        iconPackManager.setIconPack(packageName, false);
        updateIconPackSummary();
    }

    public final void updateIconPackSummary() {
        // An empty selection shows the default label; otherwise the summary shows the installed
        // app's label.
        final String packageName = iconPackManager.getSelectedPackage();
        if (TextUtils.isEmpty(packageName)) {
            iconPackPreference.setSummary(R.string.icon_pack_default);
        } else {
            ApplicationInfo appInfo = null;
            try {
                appInfo = getContext().getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // If the selected package is no longer installed, the lookup fails and the previous
            // summary is left unchanged.
            if (appInfo != null) {
                CharSequence packLabel = getContext().getPackageManager().getApplicationLabel(appInfo);
                iconPackPreference.setSummary(packLabel.toString());
            }
        }
    }

    /**
     * listener for when the color/colorpicker preference is clicked.
     */
    public boolean onColorPickerClick(Preference preference) {
        // Opens the picker on the stored color, or white, with no alpha slider, no text field and
        // no shades.
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getContext(),
            R.string.icon_shape_color_mode_color_title);
        builder.subtitle = R.string.icon_shape_color_mode_color_title;
        builder.showAlphaSlider = false;
        builder.setColor(App.getSharedPreferences().getInt("pref_draw_icon_shape_color_mode_color", Color.WHITE));
        builder.editTextVisible = false;
        builder.presets = wallpaperColors;
        builder.colorShades = null;
        // The preset button label shows whether the presets are wallpaper colors or the material
        // color set.
        builder.presetButtonText = wallpaperColors != null
            ? R.string.preset_button_wallpaper : R.string.preset_button_material_colors;
        // The dialog tag joins this class's simple name and the preference key with a "|".
        builder.dialogTag = IconographyPreferenceFragment.class.getSimpleName()
            + "|pref_draw_icon_shape_color_mode_color";
        builder.show(getPreferenceContext());
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs.
        return false;
    }

    public void saveDrawColor(int color) {
        // Integer.toHexString gives the ARGB value, and dropping its first two characters removes
        // the alpha byte. Example: opaque red 0xFFFF0000 becomes "FFFF0000", then "FF0000", and
        // the summary reads "#FF0000".
        String hexColor = Integer.toHexString(color).toUpperCase();
        if (hexColor.length() >= 2) {
            hexColor = hexColor.substring(2);
        }
        colorPreference.setSummary("#" + hexColor);
        // The preference is only notified when its color actually changes, though the summary is
        // always reset.
        if (color != colorPreference.color) {
            colorPreference.color = color;
            colorPreference.notifyChanged();
        }
        // Also save in prefs
        App.getSharedPreferences().edit().putInt("pref_draw_icon_shape_color_mode_color", color)
            .apply();
    }
}
