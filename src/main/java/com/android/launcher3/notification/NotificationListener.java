package com.android.launcher3.notification;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener the user grants access to for icon badges. The settings screen
 * names it when it checks for and asks for that access.
 */
public class NotificationListener extends NotificationListenerService {
}
