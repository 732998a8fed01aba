package com.android.launcher3;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.allapps.AllAppsGridAdapter;
import com.android.launcher3.compat.LauncherAppsCompat;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.DrawerFolderInfo;
import projekt.launcher.utils.CustomAppFilter;

/**
 * The home screen: the dock and the app drawer over the scrim.
 */
public class Launcher extends AppCompatActivity {
    public View rootView;
    public Hotseat hotseat;
    public DeviceProfile deviceProfile;
    public final AppsModel appsModel = new AppsModel();
    public AppListBuilder appList;

    /**
     * The launcher a context belongs to, or null.
     */
    public static Launcher getLauncher(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Utilities.applyForcedLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState appState = LauncherAppState.getInstance(this);
        appState.launcher = this;
        // The views read the profile while they are inflated.
        deviceProfile = appState.invariantDeviceProfile.getDeviceProfile(this);

        rootView = getLayoutInflater().inflate(R.layout.launcher, null);
        setContentView(rootView);
        // A home screen lays out behind the system bars, so the window's insets reach the scrim,
        // which reaches under them; the drawer and the dock keep clear of them (launcher.xml).
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        hotseat = rootView.findViewById(R.id.hotseat);
        RecyclerView appsView = rootView.findViewById(R.id.apps_list_view);
        if (deviceProfile.isVerticalBarLayout()) {
            hotseat.setLayoutParams(new FrameLayout.LayoutParams(deviceProfile.hotseatHeight,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
            appsView.setPadding(0, 0, deviceProfile.hotseatHeight, 0);
        } else {
            hotseat.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    deviceProfile.hotseatHeight, Gravity.BOTTOM));
            appsView.setPadding(0, 0, 0, deviceProfile.hotseatHeight);
        }

        // The main drawer page: no search filter, and the folders of no tab.
        appList = new AppListBuilder(this, appsModel, false, new DrawerFolderInfo());
        appList.appFilter = new CustomAppFilter(this);
        appList.adapter = new AllAppsGridAdapter(this, appList);
        int numColumns = App.getInstance().getNumColumns();
        GridLayoutManager layoutManager = new GridLayoutManager(this, numColumns);
        // Apps and folders take one cell; the other items a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return AllAppsGridAdapter.isIconViewType(appList.adapter.getItemViewType(position))
                        ? 1 : numColumns;
            }
        });
        appsView.setLayoutManager(layoutManager);
        appsView.setAdapter(appList.adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so apps installed or hidden meanwhile show up.
        loadApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LauncherAppState appState = LauncherAppState.getInstance(this);
        if (appState.launcher == this) {
            appState.launcher = null;
        }
    }

    /**
     * Fills the apps model with the main user's launchable activities.
     */
    public void loadApps() {
        LauncherAppState appState = LauncherAppState.getInstance(this);
        UserHandle user = Process.myUserHandle();
        List<AppInfoItem> apps = new ArrayList<>();
        for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(this).getActivityList(null, user)) {
            AppInfoItem app = new AppInfoItem(this, info, user);
            appState.iconCache.updateTitleAndIcon(app, false);
            apps.add(app);
        }
        appsModel.setApps(apps);
    }
}
