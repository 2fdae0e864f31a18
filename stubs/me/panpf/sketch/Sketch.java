/*
 * Stand-in for the Sketch image library (me.panpf:sketch is not served by Maven Central). It decodes
 * the image file it is given, scaled down to the view's size, and shows it; there is no cache.
 */
package me.panpf.sketch;

import android.content.Context;

public class Sketch {
    private static Sketch instance;
    private final Context context;

    private Sketch(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch(context);
        }
        return instance;
    }

    /** Shows the image at the path or URI (file:// or content://) in the view. */
    public DisplayHelper display(String uri, SketchImageView view) {
        return new DisplayHelper(context, uri, view);
    }

    public DisplayHelper displayFromContent(String uri, SketchImageView view) {
        return new DisplayHelper(context, uri, view);
    }

    public void onTrimMemory(int level) {
    }

    public void onLowMemory() {
    }
}
