package com.android.launcher3;

/**
 * How a loaded result is encoded when it is cached.
 */
public enum EncodeMode {
    SOURCE,
    TRANSFORMED
}
