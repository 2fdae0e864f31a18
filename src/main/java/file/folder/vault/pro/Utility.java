package file.folder.vault.pro;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utility {

    /**
     * Columns of 115 dp that fit the screen width, e.g. 3 for a 360 dp wide screen.
     */
    public static int calculateColumnCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (dpWidth / 115);
    }
}
