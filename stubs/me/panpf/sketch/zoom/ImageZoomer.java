/* Stand-in for Sketch's zoomer (see Sketch.java): scales the view about its centre. */
package me.panpf.sketch.zoom;

import android.widget.ImageView;

public class ImageZoomer {
    private final ImageView view;

    public ImageZoomer(ImageView view) {
        this.view = view;
    }

    public boolean zoom(float scale, boolean animate) {
        if (animate) {
            view.animate().scaleX(scale).scaleY(scale).start();
        } else {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        return true;
    }

    public float getZoomScale() {
        return view.getScaleX();
    }
}
