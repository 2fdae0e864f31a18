/*
 * Gives the RequestOptions setters used here a GlideOptions return type, so chained calls keep the
 * subclass type. Each method forwards to the RequestOptions version and casts the result. The cast
 * holds only when the superclass returns this object or a copy made by clone, since Object.clone
 * keeps the runtime class. GlideRequests turns any plain options it is given into this type before
 * storing them.
 */
package file.folder.vault.pro;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {

    public final GlideOptions sizeMultiplier(float multiplier) {
        return (GlideOptions) super.sizeMultiplier(multiplier);
    }

    public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean value) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(value);
    }

    public final GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    public final GlideOptions skipMemoryCache(boolean value) {
        return (GlideOptions) super.skipMemoryCache(value);
    }

    /**
     * Fixed target width and height in pixels, passed through unchanged; the values are not
     * checked here.
     */
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    public final GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    public final <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions) super.set(option, value);
    }

    public final GlideOptions decode(Class<?> aClass) {
        return (GlideOptions) super.decode(aClass);
    }

    public final GlideOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    public final GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    public final GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * Merges the settings of other into these options. The result stays a GlideOptions even when
     * other is a plain RequestOptions, which is how GlideRequests converts plain options.
     */
    public final GlideOptions apply(RequestOptions other) {
        return (GlideOptions) super.apply(other);
    }

    /**
     * After lock, Glide refuses further changes to this object unless autoClone is set.
     */
    public final GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    /**
     * With autoClone, setters on locked options work on a copy, so callers must use the returned
     * value.
     */
    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }
}
