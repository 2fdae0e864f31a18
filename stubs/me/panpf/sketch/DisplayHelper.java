/* Stand-in for Sketch's request builder (see Sketch.java). */
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.InputStream;

import me.panpf.sketch.display.ImageDisplayer;
import me.panpf.sketch.request.DisplayOptions;

public class DisplayHelper {
    private final Context context;
    private final String uri;
    private final SketchImageView view;
    private final DisplayOptions options = new DisplayOptions();

    DisplayHelper(Context context, String uri, SketchImageView view) {
        this.context = context;
        this.uri = uri;
        this.view = view;
    }

    public DisplayHelper loadingImage(int resId) {
        options.setLoadingImage(resId);
        return this;
    }

    public DisplayHelper errorImage(int resId) {
        options.setErrorImage(resId);
        return this;
    }

    public DisplayHelper displayer(ImageDisplayer displayer) {
        options.setDisplayer(displayer);
        return this;
    }

    public DisplayHelper disableCacheInDisk() {
        options.setCacheInDiskDisabled(true);
        return this;
    }

    public DisplayHelper disableCacheInMemory() {
        options.setCacheInMemoryDisabled(true);
        return this;
    }

    public DisplayHelper decodeGifImage() {
        options.setDecodeGifImage(true);
        return this;
    }

    public DisplayHelper thumbnailMode() {
        options.setThumbnailMode(true);
        return this;
    }

    /** Decodes the image and shows it; the error image (else the loading image) when it can't be read. */
    public void commit() {
        // This runs the decode on the calling thread and never caches, so the cache-disabling
        // options have no effect here, unlike Sketch, which runs the request asynchronously with
        // its own caches.
        view.display(decode(), options);
    }

    private BitmapDrawable decode() {
        try {
            Uri parsed = Uri.parse(uri);
            // Only file paths and content-resolver URIs can be read here; Sketch also loads http
            // URIs, which here fail and fall back to the error image.
            String path = parsed.getScheme() == null || "file".equals(parsed.getScheme()) ? parsed.getPath() : null;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(parsed, path, bounds);
            int target = Math.max(view.getWidth(), view.getHeight());
            int sample = 1;
            while (target > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= target) {
                sample *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sample;
            Bitmap bitmap = decode(parsed, path, decodeOptions);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap decode(Uri parsed, String path, BitmapFactory.Options decodeOptions) throws Exception {
        if (path != null) {
            return BitmapFactory.decodeFile(path, decodeOptions);
        }
        try (InputStream in = context.getContentResolver().openInputStream(parsed)) {
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        }
    }
}
