package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.ColorUtils;

import projekt.launcher.App;

/**
 * The drawer background: one colour over the view from scrollProgress down.
 */
public class ScrimView extends View {
    public final LauncherPreferences settings;
    public final Launcher launcher;
    public int scrimColor;
    public int scrimAlpha;
    /** The drawer's shift in pixels; the scrim starts there. */
    public float scrollProgress;
    public boolean verticalBarLayout;
    public boolean dockVisible;
    private final Paint paint = new Paint();

    public ScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before anything a subclass overrides can run: subclasses read them from their
        // field initialisers on.
        settings = App.getLauncherPreferences();
        launcher = Launcher.getLauncher(context);
        scrimColor = getThemeScrimColor();
        scrimAlpha = scrimColor >>> 24;
    }

    private int getThemeScrimColor() {
        switch (ThemeUtils.getThemeMode(getContext())) {
            case LIGHT:
                return 0xF2FFFFFF;
            case BLACK:
                return 0xFF000000;
            case TRANSPARENT:
                return 0x66000000;
            default:
                return 0xF2212121;
        }
    }

    public void updateColors() {
        scrimColor = getThemeScrimColor();
        invalidate();
    }

    public void updateLayout() {
        verticalBarLayout = launcher.getDeviceProfile().isVerticalBarLayout();
        dockVisible = settings.isDockEnabled();
        invalidate();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        onInsetsChanged(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
        return insets;
    }

    public void onInsetsChanged(Rect insets) {
        // The plain scrim covers the whole view, so insets change nothing but the drawing.
        invalidate();
    }

    public int getScrimColor(int alpha) {
        return ColorUtils.setAlphaComponent(scrimColor, alpha);
    }

    public void drawScrim(Canvas canvas) {
        paint.setColor(getScrimColor(scrimAlpha));
        canvas.drawRect(0, scrollProgress, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawScrim(canvas);
    }
}
