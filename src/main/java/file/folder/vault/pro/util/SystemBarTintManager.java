/*
 * Paints a color strip behind a translucent status bar. The constructor adds a hidden, top-aligned
 * view as tall as the status bar to the window's decor view, and the two setters show it and color
 * it. If the window lacked the translucent flag at construction, no view is made and both setters
 * do nothing.
 */
package file.folder.vault.pro.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class SystemBarTintManager {
    private View statusBarTintView;
    private boolean statusBarAvailable;

    public SystemBarTintManager(Activity activity) {
        // The flag is read only once, here, so it must already be set on the window before
        // construction.
        statusBarAvailable = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (statusBarAvailable) {
            int height = 0;
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // If the dimension is missing, height stays 0 and the strip shows nothing even when
            // enabled.
            if (id > 0) {
                height = activity.getResources().getDimensionPixelSize(id);
            }
            statusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarTintView);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarAvailable) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarAvailable) {
            statusBarTintView.setBackgroundColor(color);
        }
    }
}
