/*
 * Collects the face page's settings into one Bundle under fixed keys, and keeps a watermark
 * strategy and a callback beside it. build creates a FaceFragment, attaches the Bundle as its
 * arguments and assigns the two fields. Setters may be called in any order before build, and a
 * setter that is never called leaves its key out of the Bundle.
 */
package com.camera.app.feature.faceplay;

import android.os.Bundle;

import app.feature.main.preview.FaceFragment;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceFusionFragment;
import fhs.ufisfiuf.fiis.sih.faceplay.FusionOptions;
import fhs.ufisfiuf.fiis.sih.faceplay.Watermarker;

/** Builds the face page of a face effect: its arguments, its type's strategy and its callback. */
public final class FaceFusionBuilder {
    private final Bundle args = new Bundle();
    private Watermarker strategy;
    private FusionCallback callback;

    public void setExtraType(String type) {
        args.putString("extra_type", type);
    }

    /** The page takes the default options. */
    public void setOptions(FusionOptions options) {
    }

    public void setCallback(FusionCallback callback) {
        this.callback = callback;
    }

    public void setStrategy(Watermarker strategy) {
        this.strategy = strategy;
    }

    public void setFormSource(String formSource) {
        args.putString("form_source", formSource);
    }

    public void setExtraFlag1(boolean flag) {
        args.putBoolean("extra_arg1", flag);
    }

    public void setExtraFlag2(boolean flag) {
        args.putBoolean("extra_arg2", flag);
    }

    public void setKeyStr(String keyStr) {
        args.putString("key_str", keyStr);
    }

    /** fromAlbum: the page loads the image at path; else it loads the stored capture of key_str. */
    public void setImageInfo(boolean fromAlbum, String path) {
        // The path is stored even when fromAlbum is false.
        args.putBoolean("extra_arg3", fromAlbum);
        args.putString("image_path", path);
    }

    public void setHasCategory(boolean hasCategory) {
        args.putBoolean("hasCate", hasCategory);
    }

    public void setExchangeGender(boolean exchangeGender) {
        args.putBoolean("exchange_gender", exchangeGender);
    }

    public void setExtraId(String extraId) {
        args.putString("extra_id", extraId);
    }

    public void setFaceCount(int faceCount) {
        args.putInt("face_count", faceCount);
    }

    public void setSourceTag(String sourceTag) {
        args.putString("source_tag", sourceTag);
    }

    public void setSortOrder(String sortOrder) {
        args.putString("sort_order", sortOrder);
    }

    public FaceFusionFragment build() {
        FaceFragment fragment = new FaceFragment();
        fragment.setArguments(args);
        // These two go onto the fragment's fields rather than into the Bundle, and stay null if
        // their setters were not called.
        fragment.strategy = strategy;
        fragment.callback = callback;
        return fragment;
    }
}
