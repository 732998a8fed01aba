package android.app.wallpaper;

/** Named by Robolectric's ShadowWallpaperManager but absent from android-all 15. */
public final class WallpaperDescription {
}
