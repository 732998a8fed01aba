/*
 * Binds the drawer grid to AppListBuilder.adapterItems: item count and view types are read
 * straight from that list, so the builder must finish changing it before the adapter is notified.
 * onCreateViewHolder picks a view by type, and onBindViewHolder fills only app and folder cells;
 * other rows are fully set up when created.
 */
package com.android.launcher3.allapps;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfoItem;
import com.android.launcher3.AppListBuilder;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;

import projekt.launcher.R;

/**
 * Shows the items of an AppListBuilder in the drawer grid. View types: 2 app, 64 folder (both one
 * grid cell), 4 no search match, 16 divider, 8 market row (these take a whole row).
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Launcher launcher;
    public final AppListBuilder apps;

    public AllAppsGridAdapter(Launcher launcher, AppListBuilder apps) {
        this.launcher = launcher;
        this.apps = apps;
    }

    /**
     * View types are bit flags, so one mask tests several: 2 | 64 is 66, and 64 & 66 is non-zero.
     */
    public static boolean isViewType(int viewType, int viewTypeMask) {
        return (viewType & viewTypeMask) != 0;
    }

    public static boolean isIconViewType(int viewType) {
        return isViewType(viewType, 2 | 64);
    }

    @Override
    public int getItemViewType(int position) {
        return apps.adapterItems.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return apps.adapterItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (isIconViewType(viewType)) {
            view = new BubbleTextView(parent.getContext());
        } else if (viewType == 16) {
            view = new View(parent.getContext());
            view.setMinimumHeight(parent.getResources().getDimensionPixelSize(R.dimen.all_apps_divider_height));
        } else {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            if (viewType == 4) {
                text.setText(R.string.all_apps_no_search_results);
            } else {
                text.setText(R.string.all_apps_search_market_message);
                // Opens the app store.
                text.setOnClickListener(v -> launcher.startActivity(Intent.makeMainSelectorActivity(
                        Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET)));
            }
            view = text;
        }
        // Every row spans the full width; the grid's layout decides how many cells share a row.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppListBuilder.AdapterItem item = apps.adapterItems.get(position);
        if (item.viewType == 2) {
            BubbleTextView cell = (BubbleTextView) holder.itemView;
            AppInfoItem info = item.appInfo;
            cell.applyAppInfo(info);
            // Apps of a profile in quiet mode are drawn at half opacity but still launch on click.
            cell.setAlpha(info.quietModeEnabled ? 0.5f : 1f);
            cell.setOnClickListener(v -> launcher.startActivity(info.intent));
        } else if (item.viewType == 64) {
            BubbleTextView cell = (BubbleTextView) holder.itemView;
            // Folder cells show only the folder title.
            cell.setText(item.folderItem.folderInfo.title);
        }
    }
}
