package com.android.launcher3;

/**
 * Marks a holder of a view's overlay.
 */
public interface ViewOverlayProvider {
}
