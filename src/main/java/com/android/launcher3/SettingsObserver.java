package com.android.launcher3;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Observers of system settings.
 */
public class SettingsObserver {

    /**
     * Watches keys of {@link Settings.Secure}. The first key observed is the badging switch: its
     * value (1 when unset) is reported at once and again on every change of any observed key.
     */
    public static abstract class Secure extends ContentObserver {
        public final ContentResolver resolver;
        public String key;

        public Secure(ContentResolver resolver) {
            super(new Handler(Looper.getMainLooper()));
            this.resolver = resolver;
        }

        public void observe(String... keys) {
            key = keys[0];
            for (String k : keys) {
                resolver.registerContentObserver(Settings.Secure.getUriFor(k), false, this);
            }
            onChange(true);
        }

        @Override
        public void onChange(boolean selfChange) {
            onBadgingToggled(Settings.Secure.getInt(resolver, key, 1) == 1);
        }

        public abstract void onBadgingToggled(boolean enabled);
    }
}
