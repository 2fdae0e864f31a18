package file.folder.vault.pro;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override only narrows the return type so chained calls stay GlideOptions. Each cast holds
 * only while the superclass returns an instance of this class.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    public final GlideOptions sizeMultiplier(float multiplier) {
        return (GlideOptions) super.sizeMultiplier(multiplier);
    }

    public final GlideOptions b(boolean value) {
        return (GlideOptions) super.b(value);
    }

    public final GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    public final GlideOptions c(boolean value) {
        return (GlideOptions) super.c(value);
    }

    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    public final GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    /**
     * The copy stays typed as GlideOptions, so it can be changed and chained without casts.
     */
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

    public final GlideOptions d() {
        return (GlideOptions) super.d();
    }

    public final GlideOptions e() {
        return (GlideOptions) super.e();
    }

    public final GlideOptions f() {
        return (GlideOptions) super.f();
    }

    public final GlideOptions a(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    /**
     * Merges the other options into these and returns them as GlideOptions.
     */
    public final GlideOptions apply(RequestOptions other) {
        return (GlideOptions) super.apply(other);
    }

    public final GlideOptions g() {
        return (GlideOptions) super.g();
    }

    public final GlideOptions h() {
        return (GlideOptions) super.h();
    }
}
