/*
 * Each public method resolves one theme attribute against the given context's theme. It returns
 * the resolved ARGB int, or 0 when the theme does not define that attribute.
 */
package file.folder.vault.pro.Browser.utils;

import android.content.Context;
import android.content.res.TypedArray;

import file.folder.vault.pro.R;

/**
 * Reads colours from the context's current theme.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static int getPrimaryColor(Context context) {
        return getColor(context, R.attr.colorPrimary);
    }

    public static int getPrimaryColorDark(Context context) {
        return getColor(context, R.attr.colorPrimaryDark);
    }

    private static int getColor(Context context, int attr) {
        // A one-element attribute array, so the wanted value is always at index 0.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        // The TypedArray is recycled only after the colour has been read, because reading after
        // recycle is not allowed.
        a.recycle();
        return color;
    }
}
