/*
 * Draws the app drawer scrim together with the dock decorations behind the hotseat: a drop shadow,
 * a solid or rounded dock fill, and a blurred strip of the wallpaper. After the first layout,
 * onAttachedToWindow builds the shadow and fill bitmaps and then calls updateBlurredDock for the
 * blur strip. drawScrim composes all of these on each frame, using scrimHeight and dockBounds from
 * onInsetsChanged and topOffset from updateLayout. The dock layers are drawn only when dockVisible
 * is set, and their alphas are set separately through setScrimAlpha and setShadowAlpha.
 */
package projekt.launcher.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.launcher3.BitmapRenderer;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Hotseat;
import com.android.launcher3.ScrimView;
import com.android.launcher3.ShadowDrawer;
import com.android.launcher3.Utilities;
import com.android.launcher3.WallpaperBlur;

import projekt.launcher.R;

public class CustomScrimView extends ScrimView {

	public float scrimHeight;
	public float topOffset;
	public Hotseat hotseat;

	// Blur and dock shadow fields
	public Bitmap blurBitmap;
	public float blurProgress;
	public final Matrix blurMatrix = new Matrix();
	public final ShadowDrawer shadowDrawer = new ShadowDrawer();
	public final Rect insets = new Rect();
	public final Rect dockBounds = new Rect();
	public final Paint scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Read once when the view is built, so a change to the preference only applies to a newly
	 * created scrim.
	 */
	public final boolean dockShadowEnabled = settings.prefs.getBoolean("pages_enable_dock_shadow", false);
	public final float shelfRadius = getResources().getDimension(R.dimen.shelf_surface_radius);
	public final float blurRadius = getResources().getDimension(R.dimen.all_apps_scrim_blur);
	public final int scrimMargin = getResources().getDimensionPixelSize(R.dimen.all_apps_scrim_margin);
	public Bitmap gradientBitmap;
	public Bitmap shadowBitmap;

	public CustomScrimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateColors();
		// updateColors runs first so that the starting alpha comes from the custom drawer color
		// when that color is enabled.
		scrimAlpha = Color.alpha(scrimColor);
		updateLayout();
	}

	@Override
	public void updateColors() {
		if (settings.isCustomDrawerBackgroundEnabled()) {
			int alpha = settings.getDrawerOpacity();
			// -1 means use the resource default. Otherwise the value is a 0–100 percentage scaled
			// to 0–255; for example 50 becomes 127, because the compound assignment truncates
			// 127.5.
			if (alpha == -1) alpha = getResources().getInteger(R.integer.extracted_color_gradient_alpha);
			else alpha *= 2.55;
			scrimColor = ColorUtils.setAlphaComponent(settings.getCustomDrawerBackgroundColor(), alpha);
		}
	}

	public void setScrimAlpha(int alpha) {
		scrimPaint.setAlpha(alpha);
		invalidate();
	}

	@Override
	public int getScrimColor(int alpha) {
		return ColorUtils.setAlphaComponent(scrimColor, alpha);
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		// Only a negative scroll progress moves the dock layers, so topOffset is 0 or below.
		topOffset = Math.min(scrollProgress, 0);
	}

	@Override
	public void onInsetsChanged(Rect insets) {
		this.insets.set(insets);
		DeviceProfile dp = launcher.getDeviceProfile();
		// With a side dock no bottom strip is reserved, and dockBounds becomes a column offset by
		// the insets. For a bottom dock, scrimHeight is the hotseat height plus the bottom inset
		// plus the margin, for example 100 + 48 + 16 = 164.
		if (dp.isVerticalBarLayout()) {
			scrimHeight = 0;
			dockBounds.set(dp.hotseatBounds);
			dockBounds.bottom = 0;
			dockBounds.left += this.insets.left;
			dockBounds.top = this.insets.top;
			dockBounds.right += this.insets.right;
		} else {
			dockBounds.setEmpty();
			scrimHeight = dp.hotseatHeight + insets.bottom + scrimMargin;
		}
		invalidate();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		hotseat = launcher.hotseat;
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the bitmaps are built once, after the first
				// layout, when getWidth and the hotseat size are known.
				observer.removeOnGlobalLayoutListener(this);
				float size = shelfRadius + blurRadius;
				RectF dst = new RectF();
				float cornerRadius = verticalBarLayout ? 0 : shelfRadius;
				int padding = 10;
				float bitmapRadius = blurRadius;
				// The bitmap is only size + padding tall while the rect reaches about twice that,
				// so it holds the top half: the top edge and the corners. For example, radii 8 and
				// 12 give size 20, a 60×30 bitmap, and a rect from 12,12 to 48,48.
				Bitmap shadow = Bitmap.createBitmap(Math.round(size) * 2 + padding * 2,
						Math.round(size) + padding, Bitmap.Config.ARGB_8888);
				dst.set(bitmapRadius, bitmapRadius, size * 2 + padding * 2 - bitmapRadius, size * 2 + padding * 2 - bitmapRadius);
				Canvas c = new Canvas(shadow);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				paint.setColor(Color.TRANSPARENT);
				paint.setShadowLayer(blurRadius, 0, 0, ColorUtils.setAlphaComponent(Color.BLACK, 61));
				c.drawRoundRect(dst, cornerRadius, cornerRadius, paint);
				paint.setShadowLayer(bitmapRadius, 0, 0, ColorUtils.setAlphaComponent(Color.BLACK, 30));
				c.drawRoundRect(dst, cornerRadius, cornerRadius, paint);
				// Color.TRANSPARENT has alpha 0, so this block runs and clears the rect's
				// interior, leaving only the shadow halo.
				if (Color.alpha(Color.TRANSPARENT) < 255) {
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					paint.clearShadowLayer();
					paint.setColor(Color.BLACK);
					c.drawRoundRect(dst, cornerRadius, cornerRadius, paint);
					paint.setXfermode(null);
					paint.setColor(Color.TRANSPARENT);
					c.drawRoundRect(dst, cornerRadius, cornerRadius, paint);
				}
				shadowBitmap = shadow;
				Bitmap bitmap = null;
				int color = settings.getDockBackgroundColor();
				// -1 means no dock background color, which leaves gradientBitmap null so drawScrim
				// skips the fill.
				if (color != -1 && dockVisible) {
					DeviceProfile dp = launcher.getDeviceProfile();
					boolean vertical = dp.isVerticalBarLayout();
					float radius = getResources().getDimension(R.dimen.shelf_surface_radius);
					int dockedSpaceSize = (vertical ? hotseat.getWidth() : hotseat.getHeight()) +
							dp.workspacePadding.bottom + scrimMargin;
					shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
					// For a side dock the fill is dockedSpaceSize wide and as tall as the view is
					// wide; otherwise it is as wide as the view and dockedSpaceSize tall.
					Bitmap b = Bitmap.createBitmap(vertical ? dockedSpaceSize : getWidth(),
							vertical ? getWidth() : dockedSpaceSize,
							Bitmap.Config.ARGB_8888);
					b.eraseColor(color);
					if (!verticalBarLayout) {
						RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), b);
						if (drawable.getCornerRadius() != radius) {
							drawable.setCornerRadius(radius);
						}
						bitmap = BitmapRenderer.render(drawable);
					} else {
						bitmap = b;
					}
				}
				gradientBitmap = bitmap;
				// Runs after both bitmaps are assigned, so the blur strip is also built at first
				// layout.
				updateBlurredDock();
			}
		});
	}

	public void setShadowAlpha(int alpha) {
		shadowPaint.setAlpha(alpha);
		shadowDrawer.paint.setAlpha(alpha);
		invalidate();
	}

	@Override
	public void drawScrim(Canvas canvas) {
		float shadowTop = getHeight() + topOffset - scrimHeight + dockBounds.top;
		float shadowRight = getWidth() - dockBounds.right;
		// The drawer scrim stops at the dock's top, so the dock fill and blur drawn behind it show.
		canvas.save();
		// Clipping happens only when the dock is visible; otherwise the scrim fills the whole
		// view.
		if (dockVisible) canvas.clipRect(0, 0, getWidth(), shadowTop);
		super.drawScrim(canvas);
		canvas.restore();
		if (dockShadowEnabled && dockVisible) {
			// A bottom dock leaves dockBounds empty, so this branch is taken; a side dock has a
			// positive left or right edge and uses the stretched-edge path.
			if (dockBounds.left <= 0 && dockBounds.right <= 0) {
				shadowDrawer.drawShadow(shadowBitmap, canvas, dockBounds.left - blurRadius,
						shadowTop - blurRadius, shadowRight + blurRadius);
			} else {
				float shadowLeft = dockBounds.left - blurRadius;
				float shadowBitmapTop = shadowTop - blurRadius;
				shadowDrawer.drawShadow(shadowBitmap, canvas, shadowLeft,
						shadowBitmapTop, shadowRight + blurRadius);
				// Stretch the bottom rows of the shadow down to the bottom of the view
				int shadowHeight = shadowBitmap.getHeight();
				// The last five rows of the shadow bitmap are stretched from the bitmap's bottom
				// to the view's bottom.
				shadowDrawer.srcRect.top = shadowHeight - 5;
				shadowDrawer.srcRect.bottom = shadowHeight;
				shadowDrawer.dstRect.top = shadowBitmapTop + shadowHeight;
				shadowDrawer.dstRect.bottom = getHeight();
				shadowDrawer.drawShadowEdge(shadowBitmap, canvas, shadowLeft,
						shadowRight + blurRadius);
			}
		}

		if (gradientBitmap != null) {
			boolean fillWidth = Utilities.isTabletProfile();
			// On tablets the fill starts at x 0 in landscape-bar layouts and otherwise at
			// shadowRight minus the margin, drawn from y 0. On other devices it is drawn at x 0
			// from shadowTop.
			int left = (int) (fillWidth && launcher.getDeviceProfile().isLandscapeBar() ? 0 : shadowRight - scrimMargin);
			canvas.drawBitmap(gradientBitmap, fillWidth ? left : 0, fillWidth ? 0 : shadowTop, shadowPaint);
		}

		if (blurBitmap != null && blurProgress <= 1) {
			int bitmapWidth = blurBitmap.getWidth();
			int bitmapHeight = blurBitmap.getHeight();
			int canvasWidth = hotseat.getWidth() - hotseat.getPaddingLeft() - hotseat.getPaddingRight();
			int canvasHeight = hotseat.getHeight() - hotseat.getPaddingTop() - hotseat.getPaddingBottom();
			// Only the x axis is scaled, by scrimHeight over the strip height; the strip is placed
			// at shadowTop.
			float scale = scrimHeight / bitmapHeight;
			// When the wallpaper strip is relatively wider than the hotseat content area, dx
			// shifts it by the width difference. blurProgress scales that shift.
			float dx = canvasHeight * bitmapWidth > bitmapHeight * canvasWidth ? canvasWidth - bitmapWidth : 0;
			blurMatrix.reset();
			blurMatrix.setScale(scale, 1);
			blurMatrix.postTranslate(dx * blurProgress, shadowTop);
			canvas.drawBitmap(blurBitmap, blurMatrix, scrimPaint);
		}
	}

	public void updateBlurredDock() {
		if (Utilities.isDockBlurEnabled(launcher) && WallpaperBlur.isSupported() && dockVisible) {
			Bitmap wallpaperBitmap = WallpaperBlur.getWallpaperBitmap(launcher);
			// No wallpaper, or a recycled one that cannot be copied: no blur until the next update.
			if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
				blurBitmap = null;
				invalidate();
				return;
			}
			// A mutable copy is blurred, so the bitmap returned by getWallpaperBitmap is not
			// changed by applyBlur.
			Bitmap finalBitmap = wallpaperBitmap.copy(Bitmap.Config.ARGB_8888, true);
			WallpaperBlur.applyBlur(launcher, finalBitmap, settings.prefs.getInt("pages_dock_blur_strength", 50));
			if (finalBitmap != null) {
				DeviceProfile dp = launcher.getDeviceProfile();
				int dockedSpaceSize = dp.hotseatHeight + dp.workspacePadding.bottom + scrimMargin;
				int bitmapWidth = finalBitmap.getWidth();
				int bitmapHeight = finalBitmap.getHeight();
				// DST_OVER draws the blur under pixels already on the canvas, so the dock fill and
				// shadow stay on top of it.
				scrimPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
				// Keeps the bottom dockedSpaceSize rows of the blurred wallpaper. max(0, …) keeps
				// the start row from going negative.
				blurBitmap = Bitmap.createBitmap(finalBitmap,
						0,
						Math.max(0, bitmapHeight - dockedSpaceSize),
						bitmapWidth,
						dockedSpaceSize
				);
			}
		} else {
			blurBitmap = null;
		}
		invalidate();
	}
}
