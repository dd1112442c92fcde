package com.app.core.module.material.store.data;

import android.content.Context;
import android.widget.Toast;

import sdk.util.network.NetworkUtils;

/** Stops a material download before it starts when there is no network, and tells the user. */
public final class DownloadGuard {
    public static final Companion Companion = new Companion();
    private static final DownloadGuard INSTANCE = new DownloadGuard();

    public static final class Companion {
        public DownloadGuard getInstance() {
            return INSTANCE;
        }
    }

    /** True when the download from {@code page} must not start. */
    public boolean intercept(Context context, String page) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        Toast.makeText(context, com.shuizhuxjandroid.cameraaccts.R.string.store_download_fail, Toast.LENGTH_SHORT).show();
        return true;
    }
}
