/*
 * Keeps at most one pending Glide cover request per preview in a weak map, so a new load cancels
 * the previous one and a finished request removes its own entry. The photo shows at once with no
 * cover, and the cover is set only if its URL loads.
 */
package app.common.lib.util.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;
import java.util.WeakHashMap;

import app.music.MusicItem;
import waterDrops.PreviewView;

/** Shows the photo in the preview with the music's cover over it once the cover has loaded. */
public final class CoverLoader {
    private static final Map<PreviewView, CustomTarget<Bitmap>> PENDING = new WeakHashMap<>();

    private CoverLoader() {
    }

    /**
     * The entry is removed only if it still belongs to this target, so a late callback from a
     * replaced request cannot drop the newer one.
     */
    private static void release(PreviewView view, CustomTarget<Bitmap> target) {
        if (PENDING.get(view) == target) PENDING.remove(view);
    }

    public static void load(PreviewView view, MusicItem item, Bitmap photo) {
        if (view == null) return;
        view.setImageBitmap(photo);
        view.setCover(null);
        CustomTarget<Bitmap> previous = PENDING.remove(view);
        // Clearing the old request before starting a new one stops a slow earlier cover from
        // landing over this photo.
        if (previous != null) Glide.with(view).clear(previous);
        if (item == null || TextUtils.isEmpty(item.coverUrl)) return;
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap cover, Transition<? super Bitmap> transition) {
                release(view, this);
                view.setCover(cover);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                release(view, this);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                release(view, this);
            }
        };
        PENDING.put(view, target);
        Glide.with(view).asBitmap().load(item.coverUrl).into(target);
    }
}
