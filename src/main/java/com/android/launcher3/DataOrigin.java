package com.android.launcher3;

/**
 * Where loaded data came from: its own source (local or remote) or one of the two caches.
 */
public enum DataOrigin {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    MEMORY_CACHE
}
