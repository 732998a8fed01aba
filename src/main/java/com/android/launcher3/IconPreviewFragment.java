/*
 * Shows a header strip above a settings list holding up to four sample app icons, each styled by
 * the icon and label preferences of one launcher screen. When the view is created, a background
 * task loads the device's non-launcher activities into previewApps, and when it finishes
 * populatePreview shuffles them and fades the icons in. While the fragment is resumed it listens
 * for preference changes, and each listed key makes refreshPreviewIcons rebuild the shown icons.
 * Which styling routine runs depends on extendingClassName. The action bar's elevation moves onto
 * the header while this screen is shown.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

public abstract class IconPreviewFragment extends PreferenceFragmentBase
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These four simple class names are compared with extendingClassName in refreshPreviewIcons
     * and populatePreview to pick one styling routine. A name that matches none of them leaves
     * each icon with only createPreviewIcon's default text color.
     */
    public static final String DOCK_FRAGMENT_NAME = DockIconographyFragment.class.getSimpleName();
    public static final String APP_DRAWER_FRAGMENT_NAME = AppDrawerIconographyFragment.class.getSimpleName();
    public static final String WORKSPACE_FRAGMENT_NAME = WorkspaceIconographyFragment.class.getSimpleName();
    public static final String FOLDER_FRAGMENT_NAME = FolderIconTextFragment.class.getSimpleName();
    public final SharedPreferences sharedPreferences = App.getSharedPreferences();
    public final LauncherPreferences iconSettings = App.getLauncherPreferences();
    /**
     * Filled only by AppLoaderTask.onPostExecute on the main thread. populatePreview shuffles this
     * list in place, so its order changes on every call, and its first four entries are the ones
     * shown.
     */
    public final List<AppInfoItem> previewApps = new ArrayList<>();
    /**
     * The empty default matches none of the four names, so no styling routine runs unless onCreate
     * finds a saved value under "bundle_extending_class".
     */
    public String extendingClassName = "";
    /**
     * Read once as a float from a dimension resource. It multiplies iconSize to give the header
     * height, and half of it multiplies the cell size to give each icon's width in
     * createPreviewIcon.
     */
    public float previewCellHeightScale;
    /**
     * Holds the action bar's elevation captured before onCreateView zeroes it, and is also given
     * to the header. It stays 0 when there is no action bar, so restoring it then sets 0.
     */
    public float previewElevation;
    public LinearLayout iconPreviewContainer;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState.containsKey("bundle_extending_class")) {
            extendingClassName = savedInstanceState.getString("bundle_extending_class");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept in a field because createPreviewIcon, applyFolderStyle and the loader task read it
        // after this method returns.
        context = getContext();
        // The host activity must be a SettingsActivity. Any other host makes this cast throw
        // ClassCastException.
        final ActionBar actionBar = ((SettingsActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            previewElevation = actionBar.getElevation();
            // While this screen is shown, the action bar's elevation moves onto this
            // fragment's header. onPause and onDetach hand it back.
            actionBar.setElevation(0);
        }
        final Resources res = getResources();
        final TypedValue previewCellHeightScaleVal = new TypedValue();
        // Passing true resolves references. getFloat is only meaningful when the resource is
        // stored as a float-typed value.
        res.getValue(R.dimen.config_iconPreviewCellHeightScaleFactor,
                previewCellHeightScaleVal, true);
        previewCellHeightScale = previewCellHeightScaleVal.getFloat();

        final View headerView = inflater.inflate(R.layout.icon_preview_container, null, false);
        final TextView previewText = headerView.findViewById(R.id.icon_preview_text);
        final ImageView randomizeIcon = headerView.findViewById(R.id.icon_randomize_icon);
        // Tapping the randomize icon reshuffles previewApps and swaps in a new set of up to four
        // icons.
        randomizeIcon.setOnClickListener(view -> populatePreview());
        iconPreviewContainer = headerView.findViewById(R.id.icon_preview_container);
        previewText.setTextColor(AttributeUtils.getAttrColor(context, R.attr.colorAccent));
        randomizeIcon.setColorFilter(AttributeUtils.getAttrColor(context, android.R.attr
                .textColorPrimary));
        headerView.setElevation(previewElevation);
        final ViewGroup listContainer = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);
        final DeviceProfile profile = LauncherAppState.sInstance.invariantDeviceProfile
                .getDeviceProfile(context);
        // The header height is the icon size scaled by the resource factor and truncated to an
        // int. For example, an iconSize of 48 px and a factor of 2.5 give a 120 px banner.
        final int bannerHeight = (int) (profile.iconSize * previewCellHeightScale);
        final ViewGroup.MarginLayoutParams marginParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        bannerHeight);
        headerView.setLayoutParams(marginParams);

        // Load the preview apps
        new AppLoaderTask(headerView.findViewById(R.id.progress_bar), this)
                .execute(); // default executor

        // Inserting at index 0 places the header above the list content that super.onCreateView
        // produced.
        listContainer.addView(headerView, 0);
        return listContainer;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Intentionally left blank.
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the preference callbacks that onPause stopped.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Takes the action bar's elevation again, which onPause handed back.
        final ActionBar actionBar = ((SettingsActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
        }
        // Rebuilding here picks up preference changes made while paused, because the listener was
        // unregistered during that time.
        refreshPreviewIcons();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, no preference callbacks arrive, so any refreshes are deferred until
        // onResume.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        final ActionBar actionBar = ((SettingsActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(previewElevation);
        }
    }

    @Override
    public void onDetach() {
        // Restores the saved elevation again at detach, just as onPause does. Both paths set the
        // same stored value.
        super.onDetach();
        final ActionBar actionBar = ((SettingsActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(previewElevation);
        }
    }

    /**
     * Listens for changes to {@link SharedPreferences} for the app.
     *
     * @param sharedPreferences A reference to Launcher's {@link SharedPreferences} for the app.
     * @param key               The preference modified when an update was made.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys for all four screens are listed, so a change to any screen's setting rebuilds the
        // icons, whichever screen this fragment styles. Any key not listed is ignored.
        switch (key) {
            case "pref_enable_custom_workspace_icon_text_color":
            case "pref_enable_custom_icon_text_color":
            case "pref_enable_custom_dock_icon_text_color":
            case "pref_enable_custom_folder_tweaks":
            case "pref_custom_workspace_icon_text_color":
            case "pref_custom_workspace_icon_text_color_toggle":
            case "pref_custom_workspace_icon_text_scale":
            case "pref_custom_workspace_icon_size":
            case "pref_enable_workspace_icon_text":
            case "pref_custom_icon_text_color":
            case "pref_custom_icon_text_color_toggle":
            case "pref_custom_icon_text_scale":
            case "pref_custom_icon_size":
            case "pref_enable_app_drawer_label_label":
            case "pref_custom_dock_icon_text_color":
            case "pref_custom_dock_icon_text_color_toggle":
            case "pref_custom_dock_icon_text_scale":
            case "pref_custom_dock_icon_size":
            case "pref_enable_dock_icon_text":
            case "pref_enable_icon_multiple_lines_workspace":
            case "pref_enable_icon_multiple_lines_folder":
            case "pref_enable_icon_multiple_lines":
            case "pref_custom_folder_icon_size":
            case "pref_custom_folder_icon_text_color":
            case "pref_custom_folder_icon_text_color_toggle":
            case "pref_custom_folder_icon_text_scale":
            case "pref_enable_folder_icon_text":
                refreshPreviewIcons();
                break;
        }
    }

    /**
     * Does nothing until rootView exists. Each icon is rebuilt from a fresh createPreviewIcon view
     * instead of being restyled. Because of this, a setting that was turned off leaves no size or
     * text styling from an earlier pass, since the disabled branches of the styling routines only
     * set a color.
     */
    public final void refreshPreviewIcons() {
        if (rootView != null) {
            final ViewGroup previewIconContainer = rootView.findViewById(
                    R.id.icon_preview_container);
            final int childCount = previewIconContainer.getChildCount();
            // childCount is read before the loop. Each pass removes one child and inserts its
            // replacement at the same index, so the count and the positions stay stable. Children
            // that are not BubbleTextViews are left in place.
            for (int i = 0; i < childCount; i++) {
                final View view = previewIconContainer.getChildAt(i);
                if (!(view instanceof BubbleTextView)) {
                    continue;
                }
                final BubbleTextView currIcon = ((BubbleTextView) view);
                // Create a new preview icon
                final BubbleTextView previewIcon = createPreviewIcon();
                previewIcon.setText(currIcon.getText());
                // The replacement takes the old icon's item along with its text and content
                // description, so the same app stays shown while only the styling changes.
                previewIcon.applyItemInfo(currIcon.item);
                previewIcon.setContentDescription(currIcon.getContentDescription());

                // Update the text color, icon and label size
                if (extendingClassName != null) {
                    if (DOCK_FRAGMENT_NAME.equals(extendingClassName)) {
                        applyDockStyle(previewIcon);
                    } else if (APP_DRAWER_FRAGMENT_NAME.equals(extendingClassName)) {
                        applyAppDrawerStyle(previewIcon);
                    } else if (WORKSPACE_FRAGMENT_NAME.equals(extendingClassName)) {
                        applyWorkspaceStyle(previewIcon);
                    } else if (FOLDER_FRAGMENT_NAME.equals(extendingClassName)) {
                        applyFolderStyle(previewIcon);
                    }
                }

                // Reapply the item info after styling
                previewIcon.applyItemInfo(previewIcon.item);

                // Remove the original preview
                previewIconContainer.removeView(currIcon);

                // Add the new preview
                previewIconContainer.addView(previewIcon, i);
            }
        }
    }

    /**
     * Replaces the preview with up to four randomly chosen apps, each styled for the current
     * screen and faded in over 250 ms.
     */
    public final void populatePreview() {
        AppInfoItem item;
        // Shuffling the shared list in place means each call, from the randomize icon or a tap on
        // a preview icon, shows a different subset.
        Collections.shuffle(previewApps);
        final BitmapRenderer bitmapRenderer = LauncherAppState.sInstance.getIconPackManager();
        // Fewer apps than four, or none while the loader still runs, show as many as there are.
        final int previewCount = Math.min(4, previewApps.size());
        // Read once before any icon is swapped. When it is zero, new icons are appended directly;
        // otherwise each new icon replaces the existing child at the same index.
        final int childCount = iconPreviewContainer.getChildCount();
        for (int i = 0; i < previewCount; i++) {
            item = previewApps.get(i);
            final BubbleTextView previewIcon = createPreviewIcon();
            // The icon starts fully transparent so the 250 ms alpha animation can fade it in.
            previewIcon.setAlpha(0f);

            // The bitmap is rendered only the first time an app is shown and is stored on the
            // item, so later shuffles that pick the same app reuse it.
            if (item.iconBitmap == null) {
                item.iconBitmap = BitmapRenderer.toSoftwareBitmap(
                        bitmapRenderer.renderIcon(item.activityInfo));
            }

            previewIcon.applyAppInfo(item);
            // Tapping any preview icon reshuffles, just like the randomize icon.
            previewIcon.setOnClickListener((view) -> populatePreview());

            // Update the text color, icon and label size
            if (extendingClassName != null) {
                if (DOCK_FRAGMENT_NAME.equals(extendingClassName)) {
                    applyDockStyle(previewIcon);
                } else if (APP_DRAWER_FRAGMENT_NAME.equals(extendingClassName)) {
                    applyAppDrawerStyle(previewIcon);
                } else if (WORKSPACE_FRAGMENT_NAME.equals(extendingClassName)) {
                    applyWorkspaceStyle(previewIcon);
                } else if (FOLDER_FRAGMENT_NAME.equals(extendingClassName)) {
                    applyFolderStyle(previewIcon);
                }
            }

            // Every getChildAt(i) runs inside this loop, before any end action fires 250 ms later,
            // so each index still refers to an original icon. Each new icon is appended only after
            // the icon it replaces has faded out and been removed.
            if (childCount > 0) {
                final View toRemove = iconPreviewContainer.getChildAt(i);
                toRemove.animate()
                        .alpha(0f)
                        .setDuration(250)
                        .withEndAction(() -> {
                            iconPreviewContainer.removeView(toRemove);
                            iconPreviewContainer.addView(previewIcon);
                            previewIcon.animate()
                                    .alpha(1f)
                                    .setDuration(250)
                                    .start();
                        })
                        .start();
            } else {
                iconPreviewContainer.addView(previewIcon);
                previewIcon.animate()
                        .alpha(1f)
                        .setDuration(250)
                        .start();
            }
        }
    }

    /**
     * When custom dock icons are off, this only resets the color and hides the label; unlike the
     * other three routines, it changes visibility on that path. Otherwise the icon size is the
     * setting times iconScale, truncated to an int.
     */
    public final void applyDockStyle(BubbleTextView previewIcon) {
        if (!iconSettings.isCustomDockIconEnabled()) {
            previewIcon.setTextColor(getTextColor());
            previewIcon.setTextVisibility(false, true);
            return;
        }
        final int iconSize = (int) (iconSettings.getCustomDockIconSize() * previewIcon
                .iconScale);
        previewIcon.setIconSize(iconSize);
        final boolean shouldEnableText = iconSettings.isDockIconTextEnabled();
        if (shouldEnableText) {
            final int textSize = (int) (iconSettings.getCustomDockIconTextScale()
                    * previewIcon.textScale);
            previewIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            final int textColor = iconSettings.getCustomDockIconTextColor();
            // A stored color of -1 falls back to the screen's default text color from
            // getTextColor.
            final int finalColor = (textColor == -1) ? getTextColor() :
                    textColor;
            previewIcon.setTextColor(finalColor);
        }
        previewIcon.setTextVisibility(shouldEnableText, true);
        // The item info is applied again after the size and text changes, just as
        // refreshPreviewIcons does after styling.
        previewIcon.applyItemInfo(previewIcon.item);
    }

    /**
     * The custom-text-color switch controls every app drawer setting here. When it is off, only
     * the default color is set, and size and label visibility keep createPreviewIcon's defaults.
     */
    public final void applyAppDrawerStyle(BubbleTextView previewIcon) {
        if (!iconSettings.isCustomIconTextColorEnabled()) {
            previewIcon.setTextColor(getTextColor());
            return;
        }
        final int iconSize = (int) (iconSettings.getCustomIconSize() * previewIcon.iconScale);
        previewIcon.setIconSize(iconSize);
        final boolean shouldEnableText = iconSettings.isAppDrawerLabelEnabled();
        if (shouldEnableText) {
            final int textSize = (int) (iconSettings.getCustomIconTextScale() *
                    previewIcon.textScale);
            previewIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            final int textColor = iconSettings.getCustomIconTextColor();
            final int finalColor = (textColor == -1) ? getTextColor() :
                    textColor;
            previewIcon.setTextColor(finalColor);
            // The first operand repeats the check already passed at the top of the method, so the
            // result depends only on the stored multi-line preference, which defaults to false.
            final boolean enableMultiLine =
                    iconSettings.isCustomIconTextColorEnabled() &&
                            iconSettings.prefs.getBoolean("pref_enable_icon_multiple_lines", false);
            previewIcon.setSingleLine(!enableMultiLine);
            // Multi-line labels allow up to two lines; otherwise the label is kept to a single
            // line.
            previewIcon.setMaxLines(enableMultiLine ? 2 : 1);
        }
        previewIcon.setTextVisibility(shouldEnableText, true);
        previewIcon.applyItemInfo(previewIcon.item);
    }

    /**
     * Follows the same steps as the app drawer routine, but reads the workspace size, scale, color
     * and multi-line keys, and is controlled by the workspace text-color switch.
     */
    public final void applyWorkspaceStyle(BubbleTextView previewIcon) {
        if (!iconSettings.isCustomWorkspaceIconTextColorEnabled()) {
            previewIcon.setTextColor(getTextColor());
            return;
        }
        final int iconSize = (int) (iconSettings.getCustomWorkspaceIconSize()
                * previewIcon.iconScale);
        previewIcon.setIconSize(iconSize);
        final boolean shouldEnableText = iconSettings.isWorkspaceIconTextEnabled();
        if (shouldEnableText) {
            final int textSize = (int) (iconSettings.getCustomWorkspaceIconTextScale()
                    * previewIcon.textScale);
            previewIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            final int textColor = iconSettings.getCustomWorkspaceIconTextColor();
            final int finalColor = (textColor == -1) ? getTextColor() :
                    textColor;
            previewIcon.setTextColor(finalColor);
            final boolean enableMultiLine =
                    iconSettings.isCustomWorkspaceIconTextColorEnabled()
                            && iconSettings.prefs.getBoolean(
                                    "pref_enable_icon_multiple_lines_workspace", false);
            previewIcon.setSingleLine(!enableMultiLine);
            previewIcon.setMaxLines(enableMultiLine ? 2 : 1);
        }
        previewIcon.setTextVisibility(shouldEnableText, true);
        previewIcon.applyItemInfo(previewIcon.item);
    }

    /**
     * Unlike the other routines, the folder label size comes from the device profile's
     * iconTextSize times the setting, not from the icon's own textScale.
     */
    public final void applyFolderStyle(BubbleTextView previewIcon) {
        if (!iconSettings.isCustomFolderTweaksEnabled()) {
            previewIcon.setTextColor(getTextColor());
            return;
        }
        final int iconSize = (int) (iconSettings.getCustomFolderIconSize()
                * previewIcon.iconScale);
        previewIcon.setIconSize(iconSize);
        // Folder labels default to visible when the preference is unset
        final boolean shouldEnableText = iconSettings.isCustomFolderTweaksEnabled()
                ? iconSettings.prefs.getBoolean("pref_enable_folder_icon_text", true)
                : true;
        // This branch always runs when reached, because the early return has already ruled out
        // tweaks being off and the unset preference defaults to true.
        if (shouldEnableText) {
            // Without a launcher the profile is computed for this screen, as createPreviewIcon does.
            final Launcher launcher = LauncherAppState.sInstance.launcher;
            final int textSize = (launcher != null ? launcher.getDeviceProfile()
                    : LauncherAppState.sInstance.invariantDeviceProfile.getDeviceProfile(context))
                    .iconTextSize;
            final int finalSize = (int) (iconSettings.getCustomFolderIconTextScale() * textSize);
            previewIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalSize);
            final int textColor = iconSettings.getCustomFolderIconTextColor();
            final int finalColor = (textColor == -1) ? getTextColor() :
                    textColor;
            previewIcon.setTextColor(finalColor);
            final boolean enableMultiLine = iconSettings.isFolderIconMultipleLinesEnabled();
            previewIcon.setSingleLine(!enableMultiLine);
            previewIcon.setMaxLines(enableMultiLine ? 2 : 1);
        }
        previewIcon.setTextVisibility(shouldEnableText, true);
        previewIcon.applyItemInfo(previewIcon.item);
    }

    /**
     * With a light theme, this returns the fixed dark workspace text color. With any other theme,
     * it reads workspaceTextColor from the running launcher when one exists.
     */
    public final int getTextColor() {
        // This value, the screen's own text color as on the randomize icon, is returned unchanged
        // when the theme is not light and no launcher instance is available.
        int color = AttributeUtils.getAttrColor(getContext(), android.R.attr.textColorPrimary);
        if (ThemeUtils.getThemeMode(getContext()) == ThemeMode.LIGHT) {
            color = getResources().getColor(R.color.workspace_text_color_dark);
        } else {
            LauncherAppState appState = LauncherAppState.sInstance;
            if (appState != null && appState.launcher != null) {
                color = AttributeUtils.getAttrColor(appState.launcher, R.attr
                        .workspaceTextColor);
            }
        }
        return color;
    }

    /**
     * Builds one blank preview cell. The cell is the icon plus padding on both sides, and its
     * width is half the scale factor times that cell. For example, iconSize 48 and iconPadding 8
     * give a cell of 64; with a factor of 2.5 the width is 80 px.
     */
    public final BubbleTextView createPreviewIcon() {
        final DeviceProfile deviceProfile = LauncherAppState.sInstance.invariantDeviceProfile
                .getDeviceProfile(context);
        final int cellSize = deviceProfile.iconSize + 2 * deviceProfile.iconPadding;
        final BubbleTextView icon = (BubbleTextView) View.inflate(context,
                R.layout.icon_preview_icon, null);
        icon.setTextColor(getTextColor());
        final ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) ((previewCellHeightScale / 2) * cellSize), ViewGroup.LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(lp);
        return icon;
    }

    /**
     * Both the fragment and the progress bar are held by weak references, so the running task does
     * not stop them from being collected. Each is checked for null before use.
     */
    public static class AppLoaderTask extends AsyncTask<Void, Void, List<AppInfoItem>> {

        public final WeakReference<IconPreviewFragment> fragmentRef;
        public final WeakReference<View> viewRef;

        public AppLoaderTask(View progressBar, IconPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            viewRef = new WeakReference<>(progressBar);
        }

        @Override
        public List<AppInfoItem> doInBackground(Void... voids) {
            // Gathered in the task's own list, which onPostExecute hands to the fragment on the
            // main thread, where the preview shuffles and reads it.
            final List<AppInfoItem> loaded = new ArrayList<>();
            // If the fragment has already been collected, an empty list is returned, and
            // onPostExecute then only hides the progress bar.
            IconPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                final List<LauncherActivityInfo> apps =
                        Utilities.getNonLauncherActivities(fragment.getContext());
                final UserHandle user = Process.myUserHandle();
                // Creates one item per activity, all tied to the current process's user, with the
                // title taken from the activity label. It uses the context field set in
                // onCreateView, while getContext supplies the activity query.
                for (int i = 0, size = apps.size(); i < size; i++) {
                    LauncherActivityInfo app = apps.get(i);
                    AppInfoItem item = new AppInfoItem(fragment.context, app, user);
                    item.title = app.getLabel();
                    loaded.add(item);
                }
            }
            return loaded;
        }

        @Override
        public void onPostExecute(List<AppInfoItem> loaded) {
            View view = viewRef.get();
            if (view != null) {
                // The progress bar is hidden whenever its view still exists, even if the fragment
                // is gone.
                view.setVisibility(View.GONE);
            }
            IconPreviewFragment fragment = fragmentRef.get();
            // A fragment that is gone or detached gets nothing, and the loaded list is discarded.
            if (fragment != null && !fragment.detached) {
                // A recreated view loads again, so the list is replaced, not appended to.
                fragment.previewApps.clear();
                fragment.previewApps.addAll(loaded);
                fragment.populatePreview();
            }
        }
    }

}
