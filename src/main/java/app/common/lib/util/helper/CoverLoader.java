package app.common.lib.util.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.music.MusicItem;
import waterDrops.PreviewView;

/** Shows the photo in the preview with the music's cover over it once the cover has loaded. */
public final class CoverLoader {
    private CoverLoader() {
    }

    public static void load(PreviewView view, MusicItem item, Bitmap photo) {
        if (view == null) return;
        view.setImageBitmap(photo);
        view.setCover(null);
        if (item == null || TextUtils.isEmpty(item.coverUrl)) return;
        Glide.with(view).asBitmap().load(item.coverUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap cover, Transition<? super Bitmap> transition) {
                view.setCover(cover);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
