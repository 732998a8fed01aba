/*
 * Captures a view's ViewOverlay once, at construction, and exposes it as a final field.
 */
package com.android.launcher3;

import android.view.View;
import android.view.ViewOverlay;

public class ViewOverlayHolder implements ViewOverlayProvider {
    public final ViewOverlay overlay;

    public ViewOverlayHolder(View view) {
        this.overlay = view.getOverlay();
    }
}
