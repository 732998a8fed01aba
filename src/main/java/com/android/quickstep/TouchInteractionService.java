package com.android.quickstep;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Service the system binds for recents. It counts as connected while it is bound.
 */
public class TouchInteractionService extends Service {
    private static boolean connected;

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public IBinder onBind(Intent intent) {
        connected = true;
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        return false;
    }

    @Override
    public void onDestroy() {
        connected = false;
        super.onDestroy();
    }
}
