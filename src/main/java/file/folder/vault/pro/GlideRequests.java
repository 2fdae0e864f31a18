/*
 * Request manager whose builders are GlideRequest instances; GlideApp.with gets it by casting the
 * result of Glide.with. Overriding as makes each request built through it a GlideRequest, which
 * the casts in asBitmap, asDrawable and load depend on. setRequestOptions keeps the stored options
 * typed as GlideOptions.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context){super(glide, lifecycle, treeNode, context);}

    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    public GlideRequest<Drawable> load(Integer integer) {
        return (GlideRequest<Drawable>) super.load(integer);
    }

    // Options are always stored as GlideOptions
    protected void setRequestOptions(RequestOptions other) {
        // Example: a plain RequestOptions with centerCrop is copied into a new GlideOptions that
        // carries centerCrop, while a GlideOptions is stored as given.
        if (other instanceof GlideOptions) {
            super.setRequestOptions(other);
        } else {
            super.setRequestOptions(new GlideOptions().apply(other));
        }
    }
}
