/* Stand-in for Sketch's image view (see Sketch.java): an ImageView that can zoom. */
package me.panpf.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.zoom.ImageZoomer;

public class SketchImageView extends ImageView {
    private final DisplayOptions options = new DisplayOptions();
    private ImageZoomer zoomer;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void displayImage(String uri) {
        Sketch.with(getContext()).display(uri, this).commit();
    }

    public void displayResourceImage(int resId) {
        // Sets the resource directly and skips the options and displayer, unlike Sketch, which
        // sends resource images through its display request like any other image.
        setImageResource(resId);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomer = enabled ? new ImageZoomer(this) : null;
        if (!enabled) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    public boolean isZoomEnabled() {
        return zoomer != null;
    }

    public ImageZoomer getZoomer() {
        return zoomer;
    }

    void display(Drawable drawable, DisplayOptions request) {
        if (drawable == null) {
            int fallback = request.getErrorImage() != 0 ? request.getErrorImage() : request.getLoadingImage();
            if (fallback != 0) {
                setImageResource(fallback);
            }
            return;
        }
        if (request.getDisplayer() != null) {
            request.getDisplayer().display(this, drawable);
        } else if (options.getDisplayer() != null) {
            options.getDisplayer().display(this, drawable);
        } else {
            setImageDrawable(drawable);
        }
    }
}
