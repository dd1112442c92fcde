package com.app.camera.base.edit.frame.list;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

import java.io.File;

/** Where downloaded photo frames are kept: one folder a frame zip URL. */
final class FilterItem {
    static final FilterItem fileHelper = new FilterItem();

    /** The frame's own folder under files/frames, named by the hash of its zip URL. */
    File getDownloadDir(String zipUrl) {
        Context context = CameraApp.getGlobalContext();
        File dir = new File(new File(context.getFilesDir(), "frames"), Integer.toHexString(zipUrl.hashCode()));
        dir.mkdirs();
        return dir;
    }
}
