package com.app.camera.base;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class ImageLoader {
    /** Loads the URL into the view through Glide, with its placeholder and error images. */
    public static void loadImage(ImageView view, String url, int placeholder, int error, DiskCacheStrategy strategy) {
        view.setTag(null);
        Glide.with(view).load(url).placeholder(placeholder).error(error).diskCacheStrategy(strategy).into(view);
    }
}
