/*
 * Both methods fade a view over DURATION milliseconds with an AlphaAnimation.
 */
package file.folder.vault.pro.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows and hides the viewer's control bars with a short fade.
 */
public class AnimationUtils {
    private static final int DURATION = 300;

    public static void show(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        // Makes the view visible before the fade-in starts.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static void hide(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
        // The view is set to GONE right after its fade-out starts.
        view.setVisibility(View.GONE);
    }
}
