/*
 * Keeps a reference to itself in the App singleton while the accessibility service is connected,
 * and clears it on destroy, so other launcher code can reach a live service instance. On connect
 * it sets an event-type mask of zero, so the event callbacks stay empty.
 */
package projekt.launcher.utils.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import projekt.launcher.App;

public class ProjektAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {}

    @Override
    public void onDestroy() {
        // The reference is cleared before the superclass teardown, so callers that check App for
        // null stop using this instance.
        App.getInstance().accessibilityService = null;
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = 0;
        info.packageNames = new String[]{};
        setServiceInfo(info);
        App.getInstance().accessibilityService = this;
    }
}
