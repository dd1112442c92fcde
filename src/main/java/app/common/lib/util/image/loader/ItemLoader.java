/*
 * Loads through Glide into a one-off target on the context's request manager, after PathUtils
 * converts the path into a load model. The callback gets the bitmap on success or null on failure.
 */
package app.common.lib.util.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.photo.collage.common.PathUtils;

/** Decodes a photo (path or Uri) and hands the bitmap over; a photo that can't load hands null. */
public final class ItemLoader {
    public interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    private ItemLoader() {
    }

    public static void load(Context context, String path, Callback callback) {
        Glide.with(context).asBitmap().load(PathUtils.toLoadModel(path)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                callback.onLoaded(bitmap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Failure hands over null, so callers must check the bitmap before using it.
                callback.onLoaded(null);
            }

            // A cleared request is not passed on; only success and failure reach the callback.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
