/* Stand-in for Sketch's display options (see Sketch.java). */
package me.panpf.sketch.request;

import me.panpf.sketch.display.ImageDisplayer;

public class DisplayOptions {
    private int loadingImage;
    private int errorImage;
    private ImageDisplayer displayer;
    private boolean decodeGifImage;
    private boolean thumbnailMode;
    private boolean cacheInDiskDisabled;
    private boolean cacheInMemoryDisabled;

    public int getLoadingImage() {
        return loadingImage;
    }

    public DisplayOptions setLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public int getErrorImage() {
        return errorImage;
    }

    public DisplayOptions setErrorImage(int resId) {
        errorImage = resId;
        return this;
    }

    public ImageDisplayer getDisplayer() {
        return displayer;
    }

    public DisplayOptions setDisplayer(ImageDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }

    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }

    /**
     * Thumbnail mode and the two cache switches are stored with no getter, so nothing reads them
     * here, unlike Sketch, which applies them when it decodes and caches.
     */
    public DisplayOptions setThumbnailMode(boolean thumbnailMode) {
        this.thumbnailMode = thumbnailMode;
        return this;
    }

    public DisplayOptions setCacheInDiskDisabled(boolean disabled) {
        cacheInDiskDisabled = disabled;
        return this;
    }

    public DisplayOptions setCacheInMemoryDisabled(boolean disabled) {
        cacheInMemoryDisabled = disabled;
        return this;
    }
}
