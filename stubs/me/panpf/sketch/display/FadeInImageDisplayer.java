/* Stand-in for Sketch's fade-in displayer (see Sketch.java). */
package me.panpf.sketch.display;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class FadeInImageDisplayer implements ImageDisplayer {
    private final int duration;

    public FadeInImageDisplayer(int duration) {
        this.duration = duration;
    }

    @Override
    public void display(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
        if (duration > 0) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(duration);
            view.startAnimation(fade);
        }
    }
}
