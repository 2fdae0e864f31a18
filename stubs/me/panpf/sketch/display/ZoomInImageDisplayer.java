/* Stand-in for Sketch's zoom-in displayer (see Sketch.java). */
package me.panpf.sketch.display;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class ZoomInImageDisplayer implements ImageDisplayer {

    @Override
    public void display(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
        ScaleAnimation zoom = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom.setDuration(400);
        view.startAnimation(zoom);
    }
}
