/*
 * Static helpers for API-level checks and image styling. hasLollipop and its four aliases compare
 * SDK_INT with 21, and hasKitKat and its four aliases compare it with 19. The five delegate
 * methods each just call applyNightMode.
 */
package file.folder.vault.pro.util;

import android.os.Build;
import android.support.v7.app.AppCompatDelegate;
import android.widget.ImageView;

public class Utils {

    public static boolean hasLollipop() {
        // API 21 is Lollipop, so a device on API 20 gets false from this method and from every
        // alias of it.
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isLollipop() {
        return hasLollipop();
    }

    public static boolean canColorStatusBar() {
        return hasLollipop();
    }

    public static boolean canSetStatusBarColor() {
        return hasLollipop();
    }

    public static boolean supportsStatusBarColor() {
        return hasLollipop();
    }

    public static boolean hasKitKat() {
        // API 19 is KitKat, the level that introduced translucent status bars.
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isKitKat() {
        return hasKitKat();
    }

    public static boolean canTintStatusBar() {
        return hasKitKat();
    }

    public static boolean supportsTranslucentStatus() {
        return hasKitKat();
    }

    public static boolean supportsStatusBarTint() {
        return hasKitKat();
    }

    public static void applyNightMode(AppCompatDelegate delegate) {
    }

    public static void setupDelegate(AppCompatDelegate delegate) {
        applyNightMode(delegate);
    }

    public static void configureDelegate(AppCompatDelegate delegate) {
        applyNightMode(delegate);
    }

    public static void applyDelegate(AppCompatDelegate delegate) {
        applyNightMode(delegate);
    }

    public static void applyDelegateTheme(AppCompatDelegate delegate) {
        applyNightMode(delegate);
    }

    public static void updateActionBar(AppCompatDelegate delegate) {
        applyNightMode(delegate);
    }

    /**
     * adjustViewBounds keeps the drawable's aspect ratio. CENTER_INSIDE only ever shrinks, so an
     * image smaller than the view stays at its own size and is centered.
     */
    public static void styleImageView(ImageView imageView) {
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
