package file.folder.vault.pro;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

    // Request manager for the given context
    public static GlideRequests with(Context context) {
        // The cast expects Glide to return GlideRequests for this context.
        return (GlideRequests) Glide.with(context);
    }
}
