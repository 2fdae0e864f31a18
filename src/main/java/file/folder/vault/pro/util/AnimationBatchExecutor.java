package file.folder.vault.pro.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

/**
 * Runs one animation over a group of buttons: the show animation brings them in, the hide
 * animation takes them out. Each button starts offsetMillis after the one before it.
 */
public class AnimationBatchExecutor {
    private final Activity activity;
    private final int showAnimation, hideAnimation, offsetMillis;
    private final View[] views;

    public AnimationBatchExecutor(Activity activity, int showAnimation, int hideAnimation, int offsetMillis, View... views) {
        this.activity = activity;
        this.showAnimation = showAnimation;
        this.hideAnimation = hideAnimation;
        this.offsetMillis = offsetMillis;
        this.views = views;
    }

    public void runAnimation(boolean hide) {
        for (int i = 0; i < views.length; i++) {
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(activity, hide ? hideAnimation : showAnimation);
            animation.setStartOffset((long) offsetMillis * i);
            views[i].startAnimation(animation);
            views[i].setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
