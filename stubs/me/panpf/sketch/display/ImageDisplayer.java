/* Stand-in for Sketch's displayer interface (see Sketch.java): puts a decoded drawable on the view. */
package me.panpf.sketch.display;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageDisplayer {
    void display(ImageView view, Drawable drawable);
}
