/*
 * TextView that draws its text with an icon font loaded from the app's assets, sharing one
 * Typeface across all instances.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MaterialDesignIconsTextView extends TextView {
    /**
     * Static, so the font file is read from assets once per process, by the first instance built
     * outside edit mode.
     */
    private static Typeface iconTypeface;

    public MaterialDesignIconsTextView(Context context) {
        this(context, null);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // isInEditMode is true in the layout editor preview, which then keeps the default font.
        if (!isInEditMode()) {
            loadIconFont();
        }
    }

    private void loadIconFont() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MaterialDesignIcons.ttf");
        }
        setTypeface(iconTypeface);
    }
}
