package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws a shadow bitmap stretched to a width: its left half as the left corner, its middle column
 * stretched across, its right half as the right corner.
 */
public class ShadowDrawer {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Rect srcRect = new Rect();
    public final RectF dstRect = new RectF();

    public void drawShadow(Bitmap shadow, Canvas canvas, float left, float top, float right) {
        srcRect.top = 0;
        srcRect.bottom = shadow.getHeight();
        dstRect.top = top;
        dstRect.bottom = top + shadow.getHeight();
        drawShadowEdge(shadow, canvas, left, right);
    }

    /**
     * Draws the rows srcRect.top..bottom of the shadow into dstRect.top..bottom, from left to right.
     */
    public void drawShadowEdge(Bitmap shadow, Canvas canvas, float left, float right) {
        int width = shadow.getWidth();
        int half = width / 2;
        srcRect.left = 0;
        srcRect.right = half;
        dstRect.left = left;
        dstRect.right = left + half;
        canvas.drawBitmap(shadow, srcRect, dstRect, paint);
        srcRect.left = half;
        srcRect.right = half + 1;
        dstRect.left = left + half;
        dstRect.right = right - (width - half);
        canvas.drawBitmap(shadow, srcRect, dstRect, paint);
        srcRect.left = half;
        srcRect.right = width;
        dstRect.left = right - (width - half);
        dstRect.right = right;
        canvas.drawBitmap(shadow, srcRect, dstRect, paint);
    }
}
