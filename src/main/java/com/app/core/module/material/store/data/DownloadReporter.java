package com.app.core.module.material.store.data;

import android.content.Context;

import common.foundation.app.support.analytics.EventTracker;

/** Reports a material download ("200" or "err") with its type, id, time taken, source and position. */
public final class DownloadReporter {
    public static final DownloadReporter instance = new DownloadReporter();

    public void report(Context context, int type, String id, long costMillis, String result, String source, String sequence) {
        EventTracker.trackEvent("store_download", type, id, costMillis, result, source, sequence);
    }
}
