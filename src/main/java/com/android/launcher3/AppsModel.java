package com.android.launcher3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All launchable apps by component and user. Listeners rebuild their lists when the apps change.
 */
public class AppsModel {

    public interface AppsUpdateListener {
        void rebuildAppList();
    }

    public final ArrayList<AppsUpdateListener> updateListeners = new ArrayList<>();
    public final Map<ComponentKey, AppInfoItem> componentToAppMap = new HashMap<>();

    public AppInfoItem findApp(ComponentKey key) {
        return componentToAppMap.get(key);
    }

    /**
     * Replaces all apps, then has every listener rebuild.
     */
    public void setApps(List<AppInfoItem> apps) {
        componentToAppMap.clear();
        for (AppInfoItem app : apps) {
            componentToAppMap.put(new ComponentKey(app.getTargetComponent(), app.user), app);
        }
        for (AppsUpdateListener listener : updateListeners) {
            listener.rebuildAppList();
        }
    }
}
