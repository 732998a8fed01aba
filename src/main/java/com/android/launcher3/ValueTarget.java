package com.android.launcher3;

/**
 * Receiver that value handlers write into.
 */
public interface ValueTarget {
}
