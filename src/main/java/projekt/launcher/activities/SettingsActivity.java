/*
 * Hosts the launcher's settings screens: onCreate forwards to ProjektLauncher if LauncherAppState
 * has no usable device profile, and otherwise loads SettingsHelper, shows any pending purchase or
 * verification dialogs, builds a custom toolbar and opens a first fragment chosen from the launch
 * intent. Screens are swapped through the static showFragment, which replaces the container,
 * pushes a back-stack entry tagged with the fragment's full class name and sets the title from its
 * simple name; later lookups find fragments by that same full-name tag. The search button preloads
 * each class in fragmentClasses once and indexes their preferences into the static prefFragments
 * map, which onDestroy clears. Color-picker results are routed by a "Source|key" string to the
 * fragment that stores the color, and a local RELOAD broadcast, listened for only between onResume
 * and onPause, recreates the activity.
 */
package projekt.launcher.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.android.launcher3.AnimationsFragment;
import com.android.launcher3.AppDrawerFragment;
import com.android.launcher3.AppDrawerIconographyFragment;
import com.android.launcher3.BaseFragment;
import com.android.launcher3.BaseSettingsActivity;
import com.android.launcher3.BiometricsPerAppFragment;
import com.android.launcher3.ColorPickerDialog;
import com.android.launcher3.ColorSettingsFragment;
import com.android.launcher3.DebuggingFragment;
import com.android.launcher3.DockIconographyFragment;
import com.android.launcher3.FolderIconTextFragment;
import com.android.launcher3.GeneralSettingsFragment;
import com.android.launcher3.GridsFragment;
import com.android.launcher3.HideAppsFragment;
import com.android.launcher3.IconPreviewFragment;
import com.android.launcher3.IconographyPreferenceFragment;
import com.android.launcher3.IntegrationsFragment;
import com.android.launcher3.InterfaceSettingsFragment;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettingsFragment;
import com.android.launcher3.LayoutInterfaceFragment;
import com.android.launcher3.MainSettingsFragment;
import com.android.launcher3.PagesOverviewFragment;
import com.android.launcher3.PreferenceFragmentBase;
import com.android.launcher3.PreferenceUtils;
import com.android.launcher3.PurchasePreferences;
import com.android.launcher3.RootSettingsFragment;
import com.android.launcher3.SettingsHelper;
import com.android.launcher3.StringTable;
import com.android.launcher3.ThemeFragment;
import com.android.launcher3.TypographyFragment;
import com.android.launcher3.Utilities;
import com.android.launcher3.WidgetsFragment;
import com.android.launcher3.WorkspaceIconographyFragment;

import java.util.LinkedHashMap;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.fragments.behaviour.GesturesFragment;

/**
 * Also serves as the ColorPickerDialog listener, so every picked color arrives in
 * onPreferenceValueChanged here rather than in the fragment that opened the picker.
 */
public class SettingsActivity extends BaseSettingsActivity implements ColorPickerDialog.OnColorChangedListener {

    public static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Title text view inside the custom toolbar, assigned in onCreate only when a support action
     * bar exists; setToolbarTitle writes into it.
     */
    public TextView titleView;

    /**
     * Classes that onSearchClick instantiates reflectively and attaches without a view so their
     * preferences can be indexed for search; each entry must be a BaseFragment subclass with an
     * accessible no-argument constructor.
     */
    public static Class[] fragmentClasses = {
            AnimationsFragment.class,
            ColorSettingsFragment.class,
            DebuggingFragment.class,
            LayoutInterfaceFragment.class,
            LauncherSettingsFragment.class,
            GeneralSettingsFragment.class,
            GesturesFragment.class,
            GridsFragment.class,
            IconographyPreferenceFragment.class,
            InterfaceSettingsFragment.class,
            AppDrawerFragment.class,
            ThemeFragment.class,
            TypographyFragment.class,
            WidgetsFragment.class,
            IntegrationsFragment.class
    };

    /**
     * Created, initialised and loaded in onCreate, then loaded again on every onResume.
     */
    public SettingsHelper settingsHelper;

    /**
     * Search index from each Preference to the fragment class that declares it; LinkedHashMap
     * keeps insertion order, which follows fragmentClasses and then each screen's order. It is
     * static, so it is shared across activity instances until onDestroy clears it.
     */
    public static LinkedHashMap<Preference, Class> prefFragments = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LauncherAppState appState = LauncherAppState.sInstance;
        InvariantDeviceProfile deviceProfile;
        // True when the app state, its InvariantDeviceProfile or that profile's DeviceProfile is
        // missing; the assignment inside the condition only runs once appState is known to be
        // non-null.
        boolean launcherNotReady = appState == null || (deviceProfile = appState.invariantDeviceProfile) == null
                || deviceProfile.getDeviceProfile() == null;

        // Passing null when not ready keeps the superclass from restoring saved fragments into an
        // activity that finishes immediately below.
        super.onCreate(launcherNotReady ? null : savedInstanceState);

        if (launcherNotReady) {
            // if launcher hasn't even been run yet, forward to main activity to run through Launcher steps
            startActivity(new Intent(this, ProjektLauncher.class));
            finish();
            // Returning here skips all the setup below, so settingsHelper and the toolbar stay
            // unset for this finishing instance.
            return;
        }

        // The helper is set up once per creation; onResume only calls load again.
        settingsHelper = new SettingsHelper(this);
        settingsHelper.init();
        settingsHelper.load();

        setContentView(R.layout.settings_activity);

        // Each dialog block below reads a boolean from the purchase preferences under a key
        // produced by StringTable.decode, with false as the default when the key is absent.
        PurchasePreferences pp = new PurchasePreferences(this);
        // Runs only when the first flag is set and the second is not; the writes are made with
        // commit, which is synchronous, so they are stored before the dialog appears.
        if (pp.prefs.getBoolean(StringTable.decode(-47828881388735L), false)
                && !pp.prefs.getBoolean(StringTable.decode(-48056514655423L), false)) {
            SharedPreferences.Editor editor = pp.prefs.edit();
            PreferenceUtils.update(editor, StringTable.decode(-46458786821311L));
            editor.putBoolean(StringTable.decode(-46488851592383L), true);
            editor.commit();
            // The positive button opens the market details URI for this app's package name; the
            // negative button only dismisses.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.pro_purchase_verified)
                    .setMessage(R.string.pro_purchase_verified_message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getPackageName()))
                        );
                    })
                    .setNegativeButton(R.string.later, (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }

        // The flag setter is called with false before the dialog shows; the dialog is not
        // cancelable, so Retry, which hands off to App.retryVerification, is the only way to close
        // it.
        if (pp.prefs.getBoolean(StringTable.decode(-46609110676671L), false)) {
            pp.setPlusVerificationError(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.plus_verification_error_title)
                    .setMessage(R.string.plus_verification_error_message)
                    .setPositiveButton(R.string.retry, (dialog, which) -> {
                        dialog.dismiss();
                        App.getInstance().retryVerification();
                    });
            builder.setCancelable(false);
            builder.show();
        }

        // Same pattern as the block above, but its single OK button only dismisses.
        if (pp.prefs.getBoolean(StringTable.decode(-46338527737023L), false)) {
            pp.setPlusVerificationFailed(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.plus_verification_failed_title)
                    .setMessage(R.string.plus_verification_failed_message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                    });
            builder.setCancelable(false);
            builder.show();
        }

        // Toolbar setup is skipped without a support action bar; setSearchMode, resetToolbar and
        // setSaveClickListener check for the action bar again before reading its custom view.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Utilities.applyToolbarBackIcon(this, actionBar);

            // Inflated with the action bar container as parent only for layout parameters and not
            // attached (false); setCustomView attaches it below.
            LinearLayout toolbar = (LinearLayout) getLayoutInflater().inflate(R.layout.settings_toolbar,
                    findViewById(R.id.action_bar_container), false);

            ImageView back = toolbar.findViewById(R.id.back);
            ImageView save = toolbar.findViewById(R.id.save);
            ImageView search = toolbar.findViewById(R.id.search);
            TextView subtitle = toolbar.findViewById(R.id.subtitle);

            titleView = toolbar.findViewById(R.id.title);
            LinearLayout titleContainer = toolbar.findViewById(R.id.title_container);

            // every view of the toolbar layout is required
            int missingId = back == null ? R.id.back
                    : save == null ? R.id.save
                    : search == null ? R.id.search
                    : subtitle == null ? R.id.subtitle
                    : titleView == null ? R.id.title
                    : titleContainer == null ? R.id.title_container
                    : 0;
            // The chained ternary reports only the first missing view in the listed order; if both
            // save and title were absent, the message would name the save ID, resolved to its
            // resource name.
            if (missingId != 0) {
                throw new NullPointerException("Missing required view with ID: "
                        + toolbar.getResources().getResourceName(missingId));
            }

            // ActionBar.setElevation takes a value in pixels, so this is 16 px regardless of
            // screen density.
            actionBar.setElevation(16);
            actionBar.setCustomView(toolbar);
            // The toolbar layout brings its own title, so the bar shows only the custom view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            // A long press on the title opens the system app-details screen for this package;
            // returning false reports the long click as not consumed.
            titleView.setOnLongClickListener((view) -> {
                Intent appInfo = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appInfo.addCategory(Intent.CATEGORY_DEFAULT);
                appInfo.setData(Uri.parse("package:" + getPackageName()));
                startActivity(appInfo);
                return false;
            });

            // Back and save both start out calling onBackPressed; setSaveClickListener can later
            // swap the save action.
            back.setOnClickListener(view -> onBackPressed());

            save.setOnClickListener(view -> onBackPressed());

            search.setOnClickListener(this::onSearchClick);
        }


        // allow a special intent to skip directly to the "Integrations" pane
        Intent intent = getIntent();
        // Stays true unless one of the intent branches below opens a fragment itself.
        boolean showDefault = true;

        if (intent != null) {
            // Matched on this exact action string; the intent's first_run extra is passed through
            // into the fragment's arguments.
            if ("ninja.sesame.app.action.CONFIG_INTEGRATION".equals(intent.getAction())) {
                showDefault = false;
                showFragment(this, new IntegrationsFragment(), intent.getBooleanExtra("first_run", false));
            } else if (intent.getBooleanExtra("launch_widgets_fragment", false)) {
                showDefault = false;
                showFragment(this, new WidgetsFragment(), false);
            } else if (intent.getBooleanExtra("launch_color_fragment", false)) {
                // Main settings is pushed first and colors on top, so Back from colors returns to
                // the main screen; restartWithColorFragment sets this extra before recreating.
                showDefault = false;
                showFragment(this, new MainSettingsFragment(), false);
                showFragment(this, new ColorSettingsFragment(), false);
            }
        }

        if (showDefault) {
            // if this activity was not launched with a specific directive, show default
            showFragment(this, new MainSettingsFragment(), false);
        }

        // onPause sets this false and onResume sets it true again, so it tracks whether settings
        // is on screen.
        ProjektLauncher.settingsOpen = true;
    }

    @Override
    public void onDestroy() {
        // The map is static, so entries from this instance would otherwise hold Preference objects
        // of a destroyed activity. The next search preloads the index again.
        prefFragments.clear();
        // Re-arms preloading so the next search click in a new instance attaches the fragments and
        // rebuilds the index cleared above.
        ProjektLauncher.pendingFragmentLoad = true;
        super.onDestroy();
    }

    /**
     * Each call resets the toolbar buttons, gives the fragment fresh arguments (first_run plus
     * key_preference_load_start set to false, unlike the true value used when preloading),
     * replaces the container and pushes a back-stack entry named by the full class name. commit is
     * asynchronous, so the fragment is not yet attached when the title is set.
     */
    public static void showFragment(SettingsActivity settings, BaseFragment fragment, boolean firstRun) {
        String tag = fragment.getClass().getName();
        Bundle args = new Bundle();
        args.putBoolean("first_run", firstRun);
        args.putBoolean("key_preference_load_start", false);
        fragment.setArguments(args);
        settings.resetToolbar();
        FragmentManager fragmentManager = settings.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The four animations are for enter, exit, pop-enter and pop-exit, so going back fades the
        // same way as going forward.
        fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
        // The full class name is the tag that findFragmentByTag uses throughout this class; the
        // title lookup below uses the simple name instead.
        fragmentTransaction.replace(R.id.container, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
        // Fragments without an entry in setToolbarTitle leave the previous title text in place.
        settings.setToolbarTitle(fragment.getClass().getSimpleName());
    }

    public static void navigateTo(SettingsActivity settings, BaseFragment fragment) {
        // Same as showFragment with firstRun always false.
        showFragment(settings, fragment, false);
    }

    @Override
    public void onDialogDismissed(ColorPickerDialog dialog) {
    }

    /**
     * Returns the first BaseFragment in the manager's list whose isActive() is true, or null if none
     * is active. The list also holds dialog fragments, which are skipped.
     */
    public final BaseFragment getActiveFragment() {
        for (Fragment current : getSupportFragmentManager().getFragments()) {
            if (current instanceof BaseFragment && ((BaseFragment) current).isActive()) {
                return (BaseFragment) current;
            }
        }

        return null;
    }

    /**
     * The first click after creation or after onDestroy attaches every class in fragmentClasses
     * without a view, then posts one registerPreferences call per fragment so indexing runs as
     * later messages after this handler returns. Later clicks skip preloading and only open
     * RootSettingsFragment.
     */
    public void onSearchClick(View view) {
        // preload fragments
        if (ProjektLauncher.pendingFragmentLoad) {
            // The flag is cleared before the loop, so if a class fails partway the preload is not
            // retried on later clicks.
            ProjektLauncher.pendingFragmentLoad = false;

            try {
                // The no-argument Handler binds to the current thread's looper, which is the main
                // thread because this runs from a click.
                Handler handler = new Handler();

                // One Bundle is shared by every preloaded fragment; key_preference_load_start true
                // marks them as preloaded rather than shown.
                Bundle args = new Bundle();
                args.putBoolean("key_preference_load_start", true);

                for (Class fragmentClass : fragmentClasses) {
                    // Only the two reflective exceptions are caught; the loop stops at the first
                    // class that throws one, leaving earlier fragments attached and posted.
                    BaseFragment fragment = (BaseFragment) fragmentClass.newInstance();
                    String tag = fragment.getClass().getName();
                    fragment.setArguments(args);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(fragment, tag);
                    // commitNow attaches and creates each fragment before the next one; it cannot
                    // be used with a back stack, so preloaded fragments never appear in back
                    // navigation.
                    fragmentTransaction.commitNow();
                    handler.post(() -> registerPreferences(fragment));
                }
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e(TAG, "failed to load fragment", e);
            }
        }

        showFragment(this, new RootSettingsFragment(), false);
        // Called with false, but either value hides back and search and shows save (see
        // setSearchMode).
        setSearchMode(false);
    }

    /**
     * Both values show save and hide back and search; true keeps their space with INVISIBLE while
     * false removes it with GONE. resetToolbar restores the browsing layout.
     */
    public void setSearchMode(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View toolbar = actionBar.getCustomView();
            ImageView back = toolbar.findViewById(R.id.back);
            ImageView save = toolbar.findViewById(R.id.save);
            ImageView search = toolbar.findViewById(R.id.search);

            back.setVisibility(enabled ? View.INVISIBLE : View.GONE);
            search.setVisibility(enabled ? View.INVISIBLE : View.GONE);
            save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the activity. If the colors screen is active, launch_color_fragment is added to the
     * launch intent so onCreate reopens main settings with colors on top; otherwise the intent is
     * reused as is.
     */
    public void restartWithColorFragment() {
        Intent intent = getIntent();

        FragmentManager fragmentManager = getSupportFragmentManager();
        ColorSettingsFragment frag = (ColorSettingsFragment) fragmentManager.findFragmentByTag(ColorSettingsFragment.class.getName());
        if (frag != null && frag.isActive()) {
            intent.putExtra("launch_color_fragment", true);
        }

        // Popping with a null name and INCLUSIVE removes every back-stack entry before the
        // activity is recreated.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // clear stack

        setIntent(intent);
        recreate();
    }

    /**
     * The key comes from the dialog's preference value, or from preferenceKey when that is null,
     * and has the form "SourceSimpleName|prefKey"; for example "ColorSettingsFragment|scrim"
     * splits into two parts and calls setCustomDrawerBackgroundColor. Sources and keys not listed
     * are ignored.
     */
    @Override
    public void onPreferenceValueChanged(ColorPickerDialog dialog, int color) {
        String key = dialog.getPreference().value;
        if (key == null) {
            key = dialog.preferenceKey;
        }

        // split takes a regular expression, so the pipe is escaped to split on a literal "|".
        String[] keys = key.split("\\|");
        String sourceClass = keys[0];

        if (sourceClass.equals(ColorSettingsFragment.class.getSimpleName())) {
            ColorSettingsFragment colorSettingsFragment = (ColorSettingsFragment) getSupportFragmentManager().findFragmentByTag(ColorSettingsFragment.class.getName());
            // The colors fragment is found by its full-name tag; if it is not in the manager, the
            // color is dropped.
            if (colorSettingsFragment == null) {
                return;
            }

            String prefKey = keys[1];
            switch (prefKey) {
                // Unlike the other keys, the theme accent is saved and then the whole activity is
                // rebuilt, reopening on the colors screen.
                case "launcher_theme" -> {
                    colorSettingsFragment.saveLauncherAccentColor(color);
                    restartWithColorFragment();
                }
                case "top_glow" -> colorSettingsFragment.setTopGlowColor(color);
                case "bottom_glow" -> colorSettingsFragment.setBottomGlowColor(color);
                case "scrim" -> colorSettingsFragment.setCustomDrawerBackgroundColor(color);
                case "allapps_qsb" -> colorSettingsFragment.setDrawerQsbColor(color);
                case "workspace_qsb" -> colorSettingsFragment.setWorkspaceQsbColor(color);
                case "gicon_qsb" -> colorSettingsFragment.setGIconQsbColor(color);
                case "gicon_qsb_drawer" -> colorSettingsFragment.setGIconQsbDrawerColor(color);
                case "dock_background" -> colorSettingsFragment.setDockBackgroundColor(color);
                case "dock_indicator" -> colorSettingsFragment.setDockIndicatorColor(color);
                case "folder_background" -> colorSettingsFragment.setPopupBackgroundColor(color);
                case "drawer_scroll_indicator" -> colorSettingsFragment.setDrawerScrollIndicatorColor(color);
                case "smartspace_color" -> colorSettingsFragment.setSmartspaceColor(color);
                default -> {
                }
            }
        } else if (sourceClass.equals(IconPreviewFragment.class.getSimpleName())) {
            // Here the source name is IconPreviewFragment, but the color is sent to one of four
            // iconography fragments, each looked up by its own full-name tag.
            String prefKey = keys[1];
            switch (prefKey) {
                case "app_drawer_icon_text_color" -> {
                    AppDrawerIconographyFragment appDrawerIconographyFragment = (AppDrawerIconographyFragment) getSupportFragmentManager().findFragmentByTag(AppDrawerIconographyFragment.class.getName());
                    appDrawerIconographyFragment.setTextColor(color);
                }
                case "dock_icon_text_color" -> {
                    DockIconographyFragment dockIconographyFragment = (DockIconographyFragment) getSupportFragmentManager().findFragmentByTag(DockIconographyFragment.class.getName());
                    dockIconographyFragment.setDockTextColor(color);
                }
                case "workspace_icon_text_color" -> {
                    WorkspaceIconographyFragment workspaceIconographyFragment = (WorkspaceIconographyFragment) getSupportFragmentManager().findFragmentByTag(WorkspaceIconographyFragment.class.getName());
                    workspaceIconographyFragment.setWorkspaceTextColor(color);
                }
                case "folder_icon_text_color" -> {
                    FolderIconTextFragment folderIconTextFragment = (FolderIconTextFragment) getSupportFragmentManager().findFragmentByTag(FolderIconTextFragment.class.getName());
                    folderIconTextFragment.setFolderTextColor(color);
                }
                default -> {
                }
            }
        } else if (sourceClass.equals(IconographyPreferenceFragment.class.getSimpleName())) {
            String prefKey = keys[1];
            switch (prefKey) {
                // Only this one key is handled for the iconography source; the color is saved
                // through that fragment.
                case "pref_draw_icon_shape_color_mode_color" -> {
                    IconographyPreferenceFragment iconographyPreferenceFragment = (IconographyPreferenceFragment) getSupportFragmentManager().findFragmentByTag(IconographyPreferenceFragment.class.getName());
                    iconographyPreferenceFragment.saveDrawColor(color);
                }
                default -> {
                }
            }
        }
    }


    /**
     * Maps a fragment's simple class name to a title string; four interface-related fragments
     * share one title. Unmatched names leave toolbarTitle at -1 so the text is unchanged; for
     * example "GridsFragment" sets the grids title while "RootSettingsFragment" changes nothing.
     */
    public final void setToolbarTitle(String tag) {
        // -1 is the no-match sentinel; it is never passed to getString.
        int toolbarTitle = -1;
        String title = null;

        if (tag.equals(MainSettingsFragment.class.getSimpleName())) {
            toolbarTitle = R.string.settings_toolbar;
        } else if (tag.equals(ColorSettingsFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_theme_subcategory_colors;
        } else if (tag.equals(IconographyPreferenceFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_theme_subcategory_iconography;
        } else if (tag.equals(TypographyFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_theme_subcategory_typography;
        } else if (tag.equals(GridsFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_layout_subcategory_grids;
        } else if (tag.equals(InterfaceSettingsFragment.class.getSimpleName()) ||
                tag.equals(LayoutInterfaceFragment.class.getSimpleName()) ||
                tag.equals(GeneralSettingsFragment.class.getSimpleName()) ||
                tag.equals(LauncherSettingsFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_layout_subcategory_interface;
        } else if (tag.equals(IntegrationsFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_integrations;
        } else if (tag.equals(WidgetsFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_layout_subcategory_widgets;
        } else if (tag.equals(AnimationsFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_behaviour_subcategory_animations;
        } else if (tag.equals(GesturesFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_behaviour_subcategory_gestures;
        } else if (tag.equals(DebuggingFragment.class.getSimpleName())) {
            toolbarTitle = R.string.home_category_advanced_subcategory_debugging;
        } else if (tag.equals(PagesOverviewFragment.class.getSimpleName())) {
            toolbarTitle = R.string.pages_overview_customization;
        } else if (tag.equals(HideAppsFragment.class.getSimpleName())) {
            toolbarTitle = R.string.pref_pages_hide_apps_title;
        } else if (tag.equals(BiometricsPerAppFragment.class.getSimpleName())) {
            toolbarTitle = R.string.pref_biometrics_per_app;
        }

        if (toolbarTitle != -1) {
            title = getString(toolbarTitle);
        }

        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Recreates the activity on the RELOAD action; the action check repeats the IntentFilter used
     * when registering in onResume.
     */
    public BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("projekt.launcher.activity.action.RELOAD".equals(intent.getAction())) {
                recreate();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cleared whenever settings leaves the screen, including when a dialog or another activity
        // covers it.
        ProjektLauncher.settingsOpen = false;

        // unregister the reload receiver from the local broadcast manager
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Pairs with the registration in onResume, so reloads are only handled while this activity
        // is in the foreground.
        broadcastManager.unregisterReceiver(reloadReceiver);

        Intent intent = getIntent();
        // finishAffinity finishes this activity and those below it in the task that share its
        // affinity.
        if (intent != null && intent.getBooleanExtra("launch_widgets_fragment", false)) {
            // clear task
            finishAffinity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LauncherAppState appState = LauncherAppState.sInstance;
        InvariantDeviceProfile deviceProfile;
        // Same readiness check as onCreate, repeated on each resume so a launcher state that
        // disappears while paused also forwards to ProjektLauncher.
        if (appState == null || (deviceProfile = appState.invariantDeviceProfile) == null
                || deviceProfile.getDeviceProfile() == null) {
            // if launcher hasn't even been run yet, forward to main activity to run through Launcher steps
            startActivity(new Intent(this, ProjektLauncher.class));
            finish();
            return;
        }

        // Not null here: onCreate either assigned the helper or finished, and a finish inside
        // onCreate skips onResume.
        settingsHelper.load();

        // Open while on screen; onPause clears it.
        ProjektLauncher.settingsOpen = true;

        // register the reload receiver with the local broadcast manager
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Listens only for this action string, matching the check in reloadReceiver.
        IntentFilter filter = new IntentFilter("projekt.launcher.activity.action.RELOAD");
        // Each resume adds one registration and onPause removes every registration for this
        // receiver, so the two stay balanced.
        broadcastManager.registerReceiver(reloadReceiver, filter);
    }

    /**
     * Normal browsing layout: back and search visible, save INVISIBLE so it still holds its space
     * in the row.
     */
    public void resetToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View toolbar = actionBar.getCustomView();
            ImageView back = toolbar.findViewById(R.id.back);
            ImageView save = toolbar.findViewById(R.id.save);
            ImageView search = toolbar.findViewById(R.id.search);

            back.setVisibility(View.VISIBLE);
            search.setVisibility(View.VISIBLE);
            save.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null listener restores the default, which makes save behave like Back.
     */
    public void setSaveClickListener(View.OnClickListener listener) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View toolbar = actionBar.getCustomView();
            ImageView save = toolbar.findViewById(R.id.save);

            save.setOnClickListener(listener != null ? listener : (view -> onBackPressed()));
        }
    }

    /**
     * Resets the toolbar, then finds fragments by their full-name tags. On the main screen it
     * sends the user to the home screen instead of popping, so settings stays alive below. Without
     * a main settings fragment, as when launched into integrations or widgets alone, the task part
     * is finished; otherwise the back stack pops.
     */
    @Override
    public void onBackPressed() {
        // check if settings is up and send user to home
        // instead of closing
        resetToolbar();

        MainSettingsFragment mainSettingsFragment = (MainSettingsFragment) getSupportFragmentManager()
                .findFragmentByTag(MainSettingsFragment.class.getName());
        AppDrawerIconographyFragment appDrawerIconographyFragment = (AppDrawerIconographyFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(AppDrawerIconographyFragment.class.getName());
        DockIconographyFragment dockIconographyFragment = (DockIconographyFragment) getSupportFragmentManager()
                .findFragmentByTag(DockIconographyFragment.class.getName());
        WorkspaceIconographyFragment workspaceIconographyFragment = (WorkspaceIconographyFragment) getSupportFragmentManager()
                .findFragmentByTag(WorkspaceIconographyFragment.class.getName());
        AppDrawerFragment appDrawerFragment = (AppDrawerFragment) getSupportFragmentManager()
                .findFragmentByTag(AppDrawerFragment.class.getName());
        ThemeFragment themeFragment = (ThemeFragment) getSupportFragmentManager()
                .findFragmentByTag(ThemeFragment.class.getName());
        LayoutInterfaceFragment interfaceFragment = (LayoutInterfaceFragment) getSupportFragmentManager()
                .findFragmentByTag(LayoutInterfaceFragment.class.getName());
        GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) getSupportFragmentManager()
                .findFragmentByTag(GeneralSettingsFragment.class.getName());
        LauncherSettingsFragment launcherSettingsFragment = (LauncherSettingsFragment) getSupportFragmentManager()
                .findFragmentByTag(LauncherSettingsFragment.class.getName());
        RootSettingsFragment rootSettingsFragment = (RootSettingsFragment) getSupportFragmentManager()
                .findFragmentByTag(RootSettingsFragment.class.getName());

        // Compares references; if nothing is active and no main settings fragment exists, null
        // equals null and this branch also goes home.
        if (getActiveFragment() == mainSettingsFragment) { // only revert to home if on the first screen
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        } else if (mainSettingsFragment == null) {
            finishAffinity();
        } else if ((appDrawerIconographyFragment != null && appDrawerIconographyFragment.isActive()) ||
                (dockIconographyFragment != null && dockIconographyFragment.isActive()) ||
                (workspaceIconographyFragment != null && workspaceIconographyFragment.isActive()) ||
                (appDrawerFragment != null && appDrawerFragment.isActive()) ||
                (themeFragment != null && themeFragment.isActive()) ||
                (interfaceFragment != null && interfaceFragment.isActive()) ||
                (generalSettingsFragment != null && generalSettingsFragment.isActive()) ||
                (launcherSettingsFragment != null && launcherSettingsFragment.isActive()) ||
                (rootSettingsFragment != null && rootSettingsFragment.isActive())) {
            // For these fragments only the pop happens and the title is not refreshed here.
            super.onBackPressed();
        } else {
            super.onBackPressed();

            // Only this last branch rereads the active fragment after popping and updates the
            // title from its simple name.
            if (getActiveFragment() != null) {
                setToolbarTitle(getActiveFragment().getClass().getSimpleName());
            }
        }
    }

    /**
     * Indexes preferences found directly inside the screen's top-level PreferenceCategory entries;
     * top-level non-category preferences are skipped, and a nested group is indexed as a single
     * entry without its children. Fragments that are not PreferenceFragmentBase are ignored.
     */
    public void registerPreferences(BaseFragment fragment) {
        if (fragment instanceof PreferenceFragmentBase) {
            PreferenceFragmentBase prefFragment = (PreferenceFragmentBase) fragment;
            // Runs from a posted message, after the preloaded fragment was created by commitNow in
            // onSearchClick.
            PreferenceGroup prefScreen = prefFragment.getPreferenceScreen();

            int groupCount = prefScreen.getPreferenceCount();
            for (int i = 0; i < groupCount; i++) {
                Preference pref = prefScreen.getPreference(i);
                if (pref instanceof PreferenceCategory) {
                    PreferenceCategory category = (PreferenceCategory) pref;

                    int count = category.getPreferenceCount();
                    for (int j = 0; j < count; j++) {
                        Preference preference = category.getPreference(j);
                        // The first registration wins; a preference already in the map keeps its
                        // original fragment class.
                        if (!prefFragments.containsKey(preference)) {
                            prefFragments.put(preference, fragment.getClass());
                        }
                    }
                }
            }
        }
    }

}
